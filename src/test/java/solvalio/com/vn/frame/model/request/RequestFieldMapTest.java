package solvalio.com.vn.frame.model.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

/** The field maps that every FrameServices call sends as its form body. */
public class RequestFieldMapTest {

    @Test
    public void frameHomeRequestSendsServerKeysAsStrings() {
        RequestGetFrameHome request = new RequestGetFrameHome("token-1");
        request.setCateId(7);
        request.setPage(2);
        Map<String, String> fields = request.toFieldMap();
        assertEquals("7", fields.get("cate_id"));
        assertEquals("2", fields.get("page"));
        assertEquals("20", fields.get("page_count"));
        assertEquals("Android", fields.get("os_name"));
        assertEquals("production", fields.get("mode"));
        assertFalse(fields.containsKey("cateId"));
    }
}
