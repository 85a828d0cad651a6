/*
 * Carries one city name string, set at construction and read through getCityName.
 */
package com.elrato.mochi.event;

public class UpdateCityName {
  private  String cityName;
  public String getCityName() {
    return cityName;
  }
  public UpdateCityName(String cityName) {
    this.cityName = cityName;
  }
}
