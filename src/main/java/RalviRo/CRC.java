package RalviRo;

// class for calculating a CRC-16-CCITT checksum
public class CRC
{
    // initialise CRC value ready for a new CRC calculation
    public void initialiseCRC()
    {
        // set CRC back to initial value
        CRCValue = INITIAL_CRC;
    }

    // add a byte to CRC
    public void addByteToCRC(int byteToAdd)
    {
        // step over all bits in byte
        for (int nBit = 0; nBit < 8; nBit++)
        {
            // XOR LS bit of CRC value with one bit of input byte
            boolean bXORLSBit = false;
            if (((CRCValue & 1) ^ (byteToAdd & 1)) == 1)
                bXORLSBit = true;

            // shift CRC value right one bit
            CRCValue >>>= 1;

            // perform CRC-16-CCITT by using this XOR as the new MSB
            if (bXORLSBit)
                CRCValue = CRCValue ^ XOR_VALUE;

            // shift input byte right one bit
            byteToAdd >>>= 1;
        }
    }

    // get CRC value
    public int getCRC()
    {
        // return CRC value
        return CRCValue;
    }

    // initial CRC value
    private static final int INITIAL_CRC = 0xFFFF;

    // CRC-CCITT XOR value
    private static final int XOR_VALUE = 0x8408;

    // current CRC value
    private int CRCValue = INITIAL_CRC;
}
