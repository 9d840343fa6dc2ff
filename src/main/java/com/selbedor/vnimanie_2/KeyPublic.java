/*
 * Turns the hex constant Text into a string: getKey converts it to bytes with toByte, decrypts
 * them with AES under the key array through decrypt, stores the result in the shared static
 * Text_descr and returns a copy of it.
 */
package com.selbedor.vnimanie_2;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyPublic {
    static String Text="3847DE51F64EB24CDC94AFA428B59BA1B55881D4B4E228D9D6FEC8A4EADA04C86B388F41C9CF367D48A264BFA769DCAAF0EA7B2327D6F0DF5C50377D780ED8616FB1336FBEDEFE7777F34A9156B705F0080CE576C5390F23CBDF16887B852B25CF128638B52EA7DBE2FD7735153A0A44C9763CBB617AFBE3F1773E5B01CBA51E75818474778D7D5926300FF41ECA0F3669F386993745E9689B875AE6DDAEF4F8039DD64FB31F8BA1B072A1D97CDD0EE8112E364D8B4119F586C11BBB8F140C9CAEDE21B5B4181A9B2966C4E63BCBB7F1C9E54741C008464811DB11F7BECA80DA31432ACBC8891DA6B4C9B3879DC3A79DC6B8762C85A6A478905BE820205B147468B6F18B109BB2BBB5830F3E1F19E5ACDB86EB75A3E3C42AB53BD4136F4E437D851C3EFB65155C3F0D0744DC6BAF55CBAAC632D2923ADFE30A843F91AE9772E0D28BBEC34AD159A89607413F68424B4F30CBA58B27423BB842F8EBBD7AE866486DDCDEBCA512708AB83B0CB0D5A53F41070669ABEF0A90726440EB990BE199B13D6BAAA229B8CD90C415326CD6B4240F";
    static String Text_descr;
    static byte[] key={0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};




    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The bare algorithm name leaves the cipher mode and padding to the security provider's
        // default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Any exception is only printed, so a failed call returns whatever Text_descr held from an
     * earlier call.
     */
    public static String getKey() {
        try {
            byte[] rawKey = key;
            byte[] enc = toByte(Text);
            byte[] result = decrypt(rawKey, enc);
            Text_descr = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String(Text_descr);
    }



    /**
     * Each pair of hex digits becomes one byte, e.g. "1A" gives 26 and "F0" gives 240, whose
     * byteValue is -16; an odd trailing digit is dropped by the halved length, and a non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }


}
