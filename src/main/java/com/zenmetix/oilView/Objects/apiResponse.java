package com.zenmetix.oilView.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class apiResponse {

   private String result;
    private JsonElement errors;
    private String error;

    /**
     * Only errors decides success; a reply that sets just the error string, or errors to null,
     * still counts as success.
     */
    public boolean isSuccess()
    {
        return  (errors == null || errors.isJsonNull());
    }

    /**
     * Never returns null; an absent result reads as an empty string.
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    /**
     * Flattens errors.params into one line. Returns null when errors is not an object, when params
     * is absent, or when params is neither an object nor an array. For example,
     * [{"a":"x"},{"b":"y"}] gives "a : x; b : y; ".
     */
    public String getError() {

         if (errors == null)
             return  null;

        JsonObject jsonErrors = errors.isJsonObject() ? errors.getAsJsonObject() : null;

        if (jsonErrors == null)
            return null;

        JsonElement params = jsonErrors.get("params");

        if (params == null)
            return null;

        if(params.isJsonObject()){
            return JsonToStringMap(params.getAsJsonObject());
        }else if(params.isJsonArray()){
            JsonArray array = params.getAsJsonArray();
            String result = "";
            for (JsonElement item : array){
                result = result.concat(JsonToStringMap(item.getAsJsonObject()));
                result = result.concat("; ");
            }

            return  result;
        }

        return null;
    }


    private String JsonToStringMap(JsonObject object){

        Set<Map.Entry<String,JsonElement>> set = object.entrySet();

        String result = "";

        for(Map.Entry<String,JsonElement> entry : set){
            result = result.concat(entry.getKey()).concat(" : ").concat(entry.getValue().getAsString());
        }

        return result;
    }


    public boolean isTokenError(){

        return  (error != null && error.equals("invalid_token"));

    }
}
