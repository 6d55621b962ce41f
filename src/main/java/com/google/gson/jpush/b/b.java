/*
 * Remaps the cached state number in field i of a reader of type a, and throws
 * IllegalStateException for any state it does not accept. A reader of type h is passed to its own
 * o() instead. The static block fills the messages array once, and a uses it only to build the
 * exception text.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {

    @Override
    public final void a(a jsonReader) {
        // For a reader of type h, only o() is called, and its i field is not read or written here.
        if (jsonReader instanceof h) {
            ((h) jsonReader).o();
            return;
        }
        // A zero state is first replaced by the result of a.access$5600. Only the three branches
        // below write the local value back into the reader.
        int i = jsonReader.i;
        if (i == 0) {
            i = a.access$5600(jsonReader);
        }
        // Each accepted state has one fixed partner; for example, i = 13 leaves as 9. The states
        // 13, 12 and 14 are the only ones accepted.
        if (i == 13) {
            jsonReader.i = 9;
        } else if (i == 12) {
            jsonReader.i = 8;
        } else if (i == 14) {
            jsonReader.i = 10;
        } else {
            // The message takes the parts in the order 2, 1, 0, 3 and places f(),
            // a.access$5700(reader), u() and q() of the same reader between them. The state number
            // is not included.
            throw new IllegalStateException(new StringBuilder(messages[2]).append(jsonReader.f()).append(messages[1]).append(a.access$5700(jsonReader)).append(messages[0]).append(jsonReader.u()).append(messages[3]).append(jsonReader.q()).toString());
        }
    }

    /**
     * Four parts, stored in slot order 0, 1, 2, 3. The field is assigned only after the fourth
     * part is stored.
     */
    private static final String[] messages;

    // Decodes the message parts by XOR-ing every char with a five-key cycle.
    static {
        String[] values = new String[4];
        String str = "";
        // step starts at -1, so the first string goes through the default branch into slot 0. The
        // switch then chains default, 0, 1, 2, storing slots 0, 1, 2 and 3 in turn.
        int step = -1;
        String[] result = values;
        int slot = 0;
        next:
        while (true) {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int index;
            int ready;
            // When the length is above one, ready starts at 1, so the bounds check below runs
            // before the first XOR. Otherwise the first character is XOR-ed straight away.
            if (length <= 1) {
                index = 0;
                ready = 0;
            } else {
                index = 0;
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int keyIndex = index;
                    char[] buffer = charArray;
                    while (true) {
                        char c = buffer[index];
                        int key;
                        // The key depends on the position modulo 5; for example, the character at
                        // position 7 gives 7 % 5 = 2, so key 97.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 83;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 115;
                                break;
                        }
                        buffer[index] = (char) (key ^ c);
                        index = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = charArray;
                        keyIndex = index;
                        index = length;
                    }
                    ready = 1;
                    continue;
                }
                // Once every character is processed, the buffer is interned and stored in the
                // current slot. step then picks the next slot, or assigns the finished array.
                if (length <= index) {
                    String intern = new String(charArray).intern();
                    switch (step) {
                        case 0:
                            values[slot] = intern;
                            str = "";
                            slot = 2;
                            values = result;
                            step = 1;
                            continue next;
                        case 1:
                            values[slot] = intern;
                            slot = 3;
                            values = result;
                            str = "";
                            step = 2;
                            continue next;
                        case 2:
                            values[slot] = intern;
                            messages = result;
                            break next;
                        default:
                            values[slot] = intern;
                            str = "";
                            slot = 1;
                            values = result;
                            step = 0;
                            continue next;
                    }
                }
                ready = 0;
            }
        }
    }
}
