/*
 * Holds override flags that Jackson reads from and writes to JSON, and extends DBFlow's BaseModel.
 * The JSON key hotels_com is bound to the public hotels_com field through the annotated getter and
 * setter. Unknown keys are ignored on reading, and null-valued properties are left out on writing.
 * Each new instance gets the id "1" from the constructor.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "hotels_com"})
public class Overrides extends BaseModel {

        @JsonProperty("hotels_com")
        public boolean hotels_com;

        private String id;

        @JsonProperty("hotels_com")
        public boolean getHotelsCom() {
            return hotels_com;
        }

        @JsonProperty("hotels_com")
        public void setHotelsCom(boolean hotels_com) {
            this.hotels_com = hotels_com;
        }

        // isHotelsCom, isHotels_com and getHotelsCom all return the same field, and the two
        // setters write it.
        public boolean isHotelsCom() {
            return hotels_com;
        }


        // Every new instance starts with the id "1". setId can change it afterwards.
        public Overrides(){setId("1");}

        public String getId() {return id;}

        public void setId(String id) {this.id = id;}

        public boolean isHotels_com() {
                return hotels_com;
        }

        public void setHotels_com(boolean hotels_com) {
                this.hotels_com = hotels_com;
        }

        // test_thing has no JsonProperty annotation, unlike hotels_com.
        public boolean test_thing;

        public boolean isTest_thing() {
                return test_thing;
        }

        public void setTest_thing(boolean test_thing) {
                this.test_thing = test_thing;
        }
}
