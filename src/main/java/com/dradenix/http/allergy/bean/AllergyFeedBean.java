/*
 * Public-field holder for an allergy report: city id, coordinates, an int symptom value and
 * per-area discomfort strings.
 */
package com.dradenix.http.allergy.bean;

public class AllergyFeedBean {

    public long city_id;
    public String eye_discomfort;
    public String headache;
    public double lat;
    public double lon;
    public String nose_discomfort;
    public String skin_discomfort;
    public int symptom;
    public String throat_discomfort;
}
