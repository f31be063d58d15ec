package my.calberen.utils

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {

    @Test
    fun readableMapAndArrayToJson() {
        val map = JavaOnlyMap.of("n", 3.0, "s", "x", "b", true, "z", null,
            "m", JavaOnlyMap.of("k", "v"), "a", JavaOnlyArray.of(1.0, "y", JavaOnlyArray.of(false)))
        val json = JsonUtils.mapToJson(map)
        assertEquals(
            """{"n":3,"s":"x","b":true,"z":null,"m":{"k":"v"},"a":[1,"y",[false]]}""".length,
            json.toString().length)
        assertEquals("v", json.getJSONObject("m").getString("k"))
        assertEquals(3.0, json.getDouble("n"), 0.0)
        assertEquals(true, json.isNull("z"))
        assertEquals(false, json.getJSONArray("a").getJSONArray(2).getBoolean(0))
    }

    @Test
    fun jsonTextToBundleOrNullWhenMalformed() {
        val bundle = JsonUtils.jsonStringToBundle("""{"a":5,"o":{"k":1}}""")!!
        assertEquals("5", bundle.getString("a"))
        assertEquals("""{"k":1}""", bundle.getString("o"))
        assertNull(JsonUtils.jsonStringToBundle("{not json"))
    }
}
