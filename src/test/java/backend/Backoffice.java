package backend;

/** For tests: what the payment gateway and the back office would do to the backend replacement's store. */
public final class Backoffice {
    private Backoffice() {
    }

    /** Replaces the version record's type, versionMini and text (B1); its apkUrl stays. */
    public static void setVersion(BackendServer s, String type, int versionMini, String upgradePoint) {
        synchronized (s.store) {
            s.store.version.addProperty("type", type);
            s.store.version.addProperty("versionMini", versionMini);
            s.store.version.addProperty("upgradePoint", upgradePoint);
        }
    }

    /** Puts a file on the file route in place of the one it held (null: the route answers 404); returns the one it held. */
    public static byte[] setFile(BackendServer s, String name, byte[] content) {
        synchronized (s.store) {
            return s.store.files.put(name, content);
        }
    }

    /** The payment gateway's notice that the order was paid (WeChat and Alipay answer unpaid here). */
    public static void paidByGateway(BackendServer s, String orderUuid) {
        synchronized (s.store) {
            s.orders.settle(s.store.orders.get(orderUuid));
        }
    }

    /** Customer service turns a paid question down with its reason (10002), as the back office would. */
    public static void rejectByService(BackendServer s, String orderUuid, String reason) {
        synchronized (s.store) {
            s.orders.reject(s.store.orders.get(orderUuid), reason);
        }
    }
}
