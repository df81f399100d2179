package dratanex.slots.millionair;

class Slots$8$3 implements Runnable {
    final Slots$8 outer;

    Slots$8$3(final Slots$8 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Slots.openGameParseId();
    }
}
