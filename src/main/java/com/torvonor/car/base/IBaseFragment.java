/*
 * Marker view interface for fragments that adds nothing to IBaseView.
 */
package com.torvonor.car.base;

public interface IBaseFragment extends IBaseView {

}
