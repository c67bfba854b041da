/*
 * Holds one ObjectMapper shared by every caller, so any configuration change on it affects them
 * all.
 */
package solvalio.com.vn.frame.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonMapperHolder {
    private static ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return mapper;
    }
}
