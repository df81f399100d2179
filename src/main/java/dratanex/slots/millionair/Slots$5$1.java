package dratanex.slots.millionair;

class Slots$5$1 implements Runnable {
    final Slots$5 outer;

    Slots$5$1(final Slots$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Slots.setParseUserId(this.outer.val$_user);
    }
}
