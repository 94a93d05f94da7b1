package com.peltabex.unityplugin;

public final class R {
    public static final class raw {
        public static final int uxm_schema = 2131558404;
    }
}
