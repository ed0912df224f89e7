package com.ralrilin.privacy;

class PassThroughLoader implements aei {
    private static volatile PassThroughLoader instance = null;

    private PassThroughLoader() {
    }

    static PassThroughLoader getInstance() {
        if (instance == null) {
            synchronized (PassThroughLoader.class) {
                if (instance == null) {
                    instance = new PassThroughLoader();
                }
            }
        }
        return instance;
    }

    /** Hands the string model through unchanged as the data. */
    @Override
    public final aci a(Object obj, int i, int i2) {
        final String str = (String) obj;
        return new aci() {
            // The key is built lazily once per fetcher and then reused.
            private String cachedId;

            @Override
            public final Object a(int i) {
                // The model string is returned as-is, with no loading or conversion.
                return str;
            }

            @Override
            public final void a() {
            }

            @Override
            public final String b() {
                if (this.cachedId == null) {
                    // The prefix keeps these keys distinct from keys made by other fetchers.
                    this.cachedId = "PassThroughString" + str;
                }
                return this.cachedId;
            }

            @Override
            public final void c() {
            }
        };
    }
}
