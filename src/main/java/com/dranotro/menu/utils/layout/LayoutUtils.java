package com.dranotro.menu.utils.layout;

/**
 * Array sizing and a shared char buffer for the text layouts.
 */
final class LayoutUtils {
    private static final Object sLock = new Object();
    private static char[] sTemp = null;

    private LayoutUtils() {
    }

    /**
     * The smallest power of two, less 12 bytes of array overhead, that holds need bytes.
     */
    static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    static int idealCharArraySize(int need) {
        return idealByteArraySize(need * 2) / 2;
    }

    static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    static int idealFloatArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * A buffer of at least len chars: the shared one when it is free and big enough.
     */
    static char[] obtain(int len) {
        char[] buf;
        synchronized (sLock) {
            buf = sTemp;
            sTemp = null;
        }
        if (buf == null || buf.length < len) {
            buf = new char[idealCharArraySize(len)];
        }
        return buf;
    }

    /**
     * Gives a buffer from obtain back; very large ones are dropped.
     */
    static void recycle(char[] temp) {
        if (temp.length > 1000) {
            return;
        }
        synchronized (sLock) {
            sTemp = temp;
        }
    }
}
