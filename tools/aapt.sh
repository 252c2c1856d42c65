#!/bin/bash
# usage: aapt.sh AAR_FILES_DIR MANIFEST APP_RES FRAMEWORK OUT_JAVA OUT_APK [EXTRA_PACKAGE]
# Unpacks every .aar into AAR_FILES_DIR/../aar/<name>/, then links the app's res/ with every AAR's res/ (Debian aapt v1),
# generating R.java for the app package and for each AAR package.
set -e
files=$1; aars=$(dirname $files)/aar; rm -rf $aars; mkdir -p $aars
for f in $files/*.aar; do n=$(basename $f .aar); mkdir -p $aars/$n; (cd $aars/$n && unzip -qo $f); done
 manifest=$2; appres=$3; fw=$4; outj=$5; outapk=$6
fixed=$(dirname $outj)/aapt-res; rm -rf $fixed $outj; mkdir -p $fixed $outj
S=""; PK=""
for d in $aars/*/; do
  n=$(basename $d); [ -f $d/AndroidManifest.xml ] || continue
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  if [ -s $d/R.txt ]; then PK="$PK:$p"; fi
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    cp -r $d/res $fixed/$n
    # aapt v1 rejects the aapt2 shorthand <id name=".."/> and a format= on android: attrs in declare-styleable
    find $fixed/$n -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    S="$S -S $fixed/$n"
  fi
done
# aapt v1 resolves @id/x only if x is declared before use: declare every @+id up front
mkdir -p $fixed/zz-ids/values
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' $appres $fixed | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > $fixed/zz-ids/values/ids.xml
PK=$(echo ${PK#:}${7:+:$7} | tr ":" "\n" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages $PK -M $manifest -S $appres $S -S $fixed/zz-ids -I $fw -J $outj -F $outapk
