/*
 * Checks that SecurityMgr.mdEncryption with a null first argument gives the lowercase hex MD5 of
 * the "k=v" pairs joined by '&'. The result is the same whatever order the map's entries were
 * inserted in, and it changes when a value changes.
 */
package com.bravodor.wallpapers;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SecurityMgrTest {

    /** The documented rule: MD5 of "k=v" pairs in key order joined by '&', then the (hidden) salt. */
    public static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x restores the leading zeros that BigInteger drops, so the result is always 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsParamsInKeyOrder() throws Exception {
        Map<String, String> ab = new LinkedHashMap<>();
        ab.put("a", "1");
        ab.put("b", "2");
        Map<String, String> ba = new LinkedHashMap<>();
        ba.put("b", "2");
        ba.put("a", "1");
        String sig = SecurityMgr.mdEncryption(null, ab);
        assertEquals(md5("a=1&b=2"), sig);
        assertTrue(sig.matches("[0-9a-f]{32}"));
        assertEquals(sig, SecurityMgr.mdEncryption(null, ba));
        ba.put("b", "3");
        assertNotEquals(sig, SecurityMgr.mdEncryption(null, ba));
    }
}
