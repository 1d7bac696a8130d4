/*
 * Holds three int and two String public fields with a toString that prints all five; the class has
 * no logic of its own.
 */
package com.evlevo.galmetRoad.data.api.model;

public class RawResponse {
    public int record_count;
    public String address;
    public String name;
    public int pageunit;
    public int page;

    @Override
    public String toString() {
        return "RawResponse{" +
                "record_count=" + record_count +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", pageunit=" + pageunit +
                ", page=" + page +
                '}';
    }
}
