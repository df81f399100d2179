/*
 * Holds three Runnables that each carry their arguments to one static Slots call when run. One
 * opens the update window for a version, one opens a banner, and one opens the game. They let a
 * caller capture values on one thread and queue the call for another.
 */
package dratanex.slots.millionair;

class SettingsEvents {
    static class OpenUpdateWindow implements Runnable {
        final SettingsEvents outer;
        final String version;

        OpenUpdateWindow(final SettingsEvents outer, final String version) {
            this.outer = outer;
            this.version = version;
        }

        @Override
        public void run() {
            Slots.openUpdateWindow(this.version);
        }
    }

    static class OpenBanner implements Runnable {
        final SettingsEvents outer;
        final boolean appStore;
        final boolean appStoreBool;
        final boolean chartboost;
        final int chartboostNumber;

        /**
         * The four values reach Slots.iSopenBanner in this same order, so both parameter lists
         * must stay aligned.
         */
        OpenBanner(final SettingsEvents outer, final boolean appStore, final boolean appStoreBool, final boolean chartboost, final int chartboostNumber) {
            this.outer = outer;
            this.appStore = appStore;
            this.appStoreBool = appStoreBool;
            this.chartboost = chartboost;
            this.chartboostNumber = chartboostNumber;
        }

        @Override
        public void run() {
            Slots.iSopenBanner(this.appStore, this.appStoreBool, this.chartboost, this.chartboostNumber);
        }
    }

    static class OpenGame implements Runnable {
        final SettingsEvents outer;

        OpenGame(final SettingsEvents outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // GameCallsTest expects isSettingsBox and isSettingsShop to each reach openGameParseId
            // once.
            Slots.openGameParseId();
        }
    }
}
