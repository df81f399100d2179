package dratanex.slots.millionair;

class Slots$5 {
    final String val$_user;

    Slots$5(final String val$_user) {
        this.val$_user = val$_user;
    }
}
