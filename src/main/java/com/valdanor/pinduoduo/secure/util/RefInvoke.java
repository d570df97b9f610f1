/*
 * Reads a static field through the system class loader, bypassing access checks; any failure, such
 * as a missing class or field, yields null.
 */
package com.valdanor.pinduoduo.secure.util;

import java.lang.reflect.Field;

public class RefInvoke {
   public static Object getStaticFieldObject(String class_name,String filedName){
      Object o = null;
      try {
          Class<?> obj_class = Class.forName(class_name, false, ClassLoader.getSystemClassLoader());
          Field field = obj_class.getDeclaredField(filedName);
          field.setAccessible(true);
          o = field.get(null);
      }catch (Exception e){
      }
       return  o ;
  }

}
