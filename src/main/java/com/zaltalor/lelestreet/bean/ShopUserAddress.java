/*
 * Serializable record of one user address: its ids, province, city, area, address text, phone,
 * contact, zip code and default flag.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;

public class ShopUserAddress implements Serializable {
  public Integer id;
  public Integer uid;
  public String province;
  public String city;
  public String area;
  public String address;
  public String phone;
  public Boolean isDefault;
  public String zipCode;
  public String contact;
}
