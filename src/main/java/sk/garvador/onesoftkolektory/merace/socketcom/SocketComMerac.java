package sk.garvador.onesoftkolektory.merace.socketcom;

/**
 * Builds the 16-byte answer frame once, in the constructor. getA returns that same array unless
 * setA replaces it.
 */
public class SocketComMerac {
    byte[] frame;

    int m_counter;
     boolean odpoved;
    /**
     * m_counter is unboxed here, so a null Integer throws NullPointerException.
     */
    public SocketComMerac(Integer m_counter, boolean odpoved) {
        this.m_counter = m_counter;
        this.odpoved=odpoved;
        frame=getAnswer();
    }


    public byte [] getAnswer(){
        byte[] frame = new byte[16];
        frame[0]= (byte) 0xAA;
        frame[1]= (byte) 0x55;
        // Only the low 8 bits of the counter are kept. For example, 300 becomes 44.
        frame[2]= (byte) m_counter;
        frame[3]= (byte) 2;
        frame[4]= (byte) 2;
        // Byte 5 carries the flag: 1 for true, 0 for false.
        if(odpoved){
            frame[5]=(byte) 1;
        }else{
            frame[5]=0;
        }
        frame[6] = (byte) 0;
        frame[7] = (byte) 0;
        frame[8] = (byte) 0;
        frame[9] = (byte) 0;
        frame[10] = (byte) 0;
        frame[11] = (byte) 0;
        frame[12] = (byte) 0;
        frame[13] = (byte) 0;
        // The last two bytes are fixed and stay the same whatever the counter and flag are.
        frame[14] = (byte) 0xCC;
        frame[15] = (byte) 0x42;
        return frame;
    }

    public byte[]getA() {
        return frame;
    }


    //Funkcia na výpočet CRC
    private static int ModRTU_CRC(byte[] buf, int len)

    {

        // Covers only the first len bytes of buf. If len is larger than buf.length, it throws
        // ArrayIndexOutOfBoundsException.
        int crc = 0xFFFF;
        for (int pos = 0; pos < len; pos++)
        {
            crc ^= buf[pos] & 0xff;                // XOR byte into least sig. byte of crc
            for ( int i = 8; i != 0; i--) {        // Loop over each bit
                if ((crc & 0x0001) != 0) {         // If the LSB is set
                    crc >>= 1;                     // Shift right and XOR 0xA001
                    crc ^= 0xA001;
                }
                else                           // Else LSB is not set
                    crc >>= 1;                     // Just shift right
            }
        }
        // Note, this number has low and high bytes swapped, so use it accordingly (or swap bytes)
        return crc;

    }

    public void setA(byte [] frame) {
        this.frame = frame;
    }
}
