/*
 * Wraps one call to Slots.openGameParseId in a Runnable so it can be queued and run later; the
 * outer reference is only stored.
 */
package dratanex.slots.millionair;

class BoxSettingsEvents {
    static class OpenGame implements Runnable {
        final BoxSettingsEvents outer;

        OpenGame(final BoxSettingsEvents outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            Slots.openGameParseId();
        }
    }
}
