/*
 * Checks that a CRC started with initialiseCRC and fed the nine ASCII bytes of "123456789" one at
 * a time ends at 0x6F91.
 */
package RalviRo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRCTest
{
    @Test
    public void givesTheReflectedCcittCrcOfTheCheckString()
    {
        CRC crc = new CRC();
        crc.initialiseCRC();
        for (byte b : "123456789".getBytes())
            crc.addByteToCRC(b);
        assertEquals(0x6F91, crc.getCRC());
    }
}
