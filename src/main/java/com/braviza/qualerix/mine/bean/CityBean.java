/*
 * Nested holders for one province of the region JSON: the province's name and its cities, each
 * city's name and areas, and each area's name, all read through getters only.
 */
package com.braviza.qualerix.mine.bean;

import java.util.List;

/**
 * A province of assets/CNCity.json: {"name": ..., "cityList": [{"name": ..., "areaList":
 * [{"name": ...}]}]}.
 */
public class CityBean {

    private String name;
    private List<City> cityList;

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }

    /**
     * Second level: a city and its areas.
     */
    public static class City {
        private String name;
        private List<Area> areaList;

        public String getName() {
            return name;
        }

        public List<Area> getAreaList() {
            return areaList;
        }
    }

    /**
     * Third level, the leaf: only a name.
     */
    public static class Area {
        private String name;

        public String getName() {
            return name;
        }
    }
}
