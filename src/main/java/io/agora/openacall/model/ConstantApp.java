package io.agora.openacall.model;

public class ConstantApp {

    /**
     * Common error code region
     */
    public static class AppError {

        public static final int NO_NETWORK_CONNECTION = 3;
    }
}
