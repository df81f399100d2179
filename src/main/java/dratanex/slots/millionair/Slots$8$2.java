package dratanex.slots.millionair;

class Slots$8$2 implements Runnable {
    final Slots$8 outer;
    final boolean appStore;
    final boolean appStoreBool;
    final boolean chartboost;
    final int chartboostNumber;

    Slots$8$2(final Slots$8 outer, final boolean appStore, final boolean appStoreBool, final boolean chartboost, final int chartboostNumber) {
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
