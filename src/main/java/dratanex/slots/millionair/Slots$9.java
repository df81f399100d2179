package dratanex.slots.millionair;

class Slots$9 {
}
