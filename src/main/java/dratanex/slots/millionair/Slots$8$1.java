package dratanex.slots.millionair;

class Slots$8$1 implements Runnable {
    final Slots$8 outer;
    final String version;

    Slots$8$1(final Slots$8 outer, final String version) {
        this.outer = outer;
        this.version = version;
    }

    @Override
    public void run() {
        Slots.openUpdateWindow(this.version);
    }
}
