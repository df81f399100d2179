package dratanex.slots.millionair;

class Slots$9$1 implements Runnable {
    final Slots$9 outer;

    Slots$9$1(final Slots$9 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Slots.openGameParseId();
    }
}
