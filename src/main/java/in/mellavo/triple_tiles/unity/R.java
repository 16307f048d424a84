package in.mellavo.triple_tiles.unity;

public final class R {
    public static final class drawable {
        public static final int app_icon_large = 0x7f080089;
        public static final int app_icon_small = 0x7f08008a;

        private drawable() {
        }
    }

    private R() {
    }
}
