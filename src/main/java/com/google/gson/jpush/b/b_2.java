/*
 * Implements a for the reader a_2 in one of two ways. An h reader is passed to its own o(). For
 * any other reader, the cached state in i, or a freshly computed one when i is 0, must be 12, 13
 * or 14, and it is lowered to 8, 9 or 10. Any other state throws IllegalStateException. The static
 * block builds the message fragments in z before any call can use them.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b_2 extends u
{
    /**
     * Four fragments filled by the static block; the error message uses them in the order z[1],
     * z[0], z[2], z[3], each followed by a value read from the reader.
     */
    private static final String[] z;

    @Override
    public final void a(a_2 reader)
    {
        int state;

        // An h reader skips the state check and the mapping below.
        if (!(reader instanceof h))
        {
            state = reader.i;

            // A cached value of 0 means no state is known yet, so access$1600 supplies one; only
            // the local copy is set here, and reader.i is written only in the three accepted
            // cases.
            if (state == 0)
            {
                state = a_2.access$1600(reader);
            }

            switch (state)
            {
                // Each accepted state drops by four when stored back in reader.i; for example, a
                // state of 13 leaves i at 9.
                case 12:
                    reader.i = 8;
                    break;

                case 13:
                    reader.i = 9;
                    break;

                case 14:
                    reader.i = 10;
                    break;

                // Every other state fails, including one just computed by access$1600, and the
                // message records f(), access$1700, u() and q() for the reader.
                default:
                    String[] strings = z;
                    String message = new StringBuilder(strings[1]).append(reader.f()).append(strings[0]).append(a_2.access$1700(reader)).append(strings[2]).append(reader.u()).append(strings[3]).append(reader.q()).toString();

                    throw new IllegalStateException(message);
            }
        }
        else
        {
            ((h) reader).o();
        }

        return;
    }

    /**
     * Each pass of the outer loop XORs the characters of the current text with a key chosen by
     * their index, then interns the result and stores it in strings[slot].
     */
    static
    {
        String[] strings = new String[4];
        String encoded = "";
        // Set to -1 so the first decoded text lands in slot 0 through the default branch below.
        int step = -1;
        String[] result = strings;
        int slot = 0;

        nextString:
        while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int ready;

            // Text of one character or less goes straight to the XOR pass; longer text first meets
            // the end check at pos 0, which sends it to the same pass.
            if (length <= 1)
            {
                pos = 0;
                ready = 0;
            }
            else
            {
                pos = 0;
                ready = 1;
            }

            while (true)
            {
                if (ready == 0)
                {
                    int keyIndex = pos;
                    char[] buffer = chars;

                    while (true)
                    {
                        char c = buffer[pos];
                        int key;
                        // The key cycles every five positions; for example, index 7 gives 7 % 5 =
                        // 2, so that character is XORed with 27.
                        switch (keyIndex % 5)
                        {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 111;
                                break;
                            case 2:
                                key = 27;
                                break;
                            case 3:
                                key = 11;
                                break;
                            default:
                                key = 63;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyIndex + 1;
                        // With any non-empty text, one character is handled per trip, and control
                        // returns to the end check, which repeats until pos reaches length.
                        if (length != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }

                    ready = 1;
                    continue;
                }

                if (length <= pos)
                {
                    String decoded = new String(chars).intern();

                    // The steps run -1, 0, 1, 2 and fill slots 0, 1, 2, 3; step 2 stores the last
                    // string and publishes the full array to z.
                    switch (step)
                    {
                        case 0:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            strings = result;
                            step = 1;
                            continue nextString;

                        case 1:
                            strings[slot] = decoded;
                            slot = 3;
                            strings = result;
                            encoded = "";
                            step = 2;
                            continue nextString;

                        case 2:
                            strings[slot] = decoded;
                            z = result;
                            break nextString;

                        default:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            strings = result;
                            step = 0;
                            continue nextString;
                    }
                }

                ready = 0;
            }
        }
    }
}
