/*
 * Wraps only an int code and binds Gson to its own adapter, so any obj value decodes without a
 * type error.
 */
package com.zaltalor.lelestreet.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 只关心成功与否的返回 obj。obj 可能是对象、文字、数字或 null，都能读；是带 code 的对象时取其 code。
 */
@JsonAdapter(ResponseCode.Adapter.class)
public class ResponseCode {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    static class Adapter extends TypeAdapter<ResponseCode> {

        @Override
        public void write(JsonWriter out, ResponseCode value) throws IOException {
            // Writing always emits an object holding the code, even when it is 0.
            out.beginObject().name("code").value(value.code).endObject();
        }

        @Override
        public ResponseCode read(JsonReader in) throws IOException {
            // The whole value is parsed into a tree first, which consumes it from the reader
            // whatever its type.
            JsonElement e = JsonParser.parseReader(in);
            ResponseCode r = new ResponseCode();
            // Anything but an object with a code key leaves code at 0; for example {"code":3}
            // gives 3, while "ok" or 5 gives 0.
            if (e.isJsonObject() && e.getAsJsonObject().has("code")) {
                r.code = e.getAsJsonObject().get("code").getAsInt();
            }
            return r;
        }
    }
}
