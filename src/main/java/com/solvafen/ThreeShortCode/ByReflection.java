/*
 * Looks up a public method by name on an object's class and invokes it reflectively, with either
 * one boolean or two int arguments. The outcome is reported as an int code instead of an
 * exception. The two short overloads pick the signature type, and the general method does the
 * lookup and then the invocation.
 */
package com.solvafen.ThreeShortCode;

import java.lang.reflect.Method;

public class ByReflection {
   static final String tag = "ByReflection";

   private static final int TYPE_1BOOLEAN = 0;
   private static final int TYPE_2INT = 1;

   public static final int RET_OK = 0 ;

   /**
    * Returns 0 when the method ran, and also when type matches no case, since then nothing is
    * looked up or called. Returns -1 when getMethod fails and -2 when the invocation throws. A
    * null o throws from the first log line, outside any try.
    */
   public static int invokeObjMethod(Object o, String methodName, int type, boolean boolean1, int int1, int int2) {
      Log.i(tag,"invokeObjMethod(obj, methodName, type, boolean, int, int): begins, o.getClass=" +o.getClass()
         + ", methodName=" + methodName
         + ", type=" + type
         + ", boolean1=" + boolean1 + ", int1=" + int1 +", int2=" + int2);
      int ret = 0;
      Method met = null;
      boolean methodSupported = true;

      try {
         Class c = o.getClass();
         switch (type) {
         case TYPE_1BOOLEAN:
            // Boolean.TYPE is the primitive boolean class, so only a method taking a primitive
            // boolean matches, not one taking Boolean.
            met = c.getMethod(methodName, new Class[] { Boolean.TYPE });
            break;

         case TYPE_2INT:
            met = c.getMethod(methodName, new Class[] { Integer.TYPE, Integer.TYPE });
            break;
         default:
            break;
         }

      } catch (Exception e) {
         methodSupported = false;
         ret = -1;
      }

      Log.i(tag,"invokeObjMethod(obj, methodName, type, boolean, int, int): methodSupported=" +methodSupported);
      if (methodSupported) {
         if (met != null) {
            try {
               switch (type) {
               case TYPE_1BOOLEAN:
                  // boolean1 is autoboxed here, and invoke unboxes it for the primitive parameter.
                  met.invoke(o, boolean1);
                  break;

               case TYPE_2INT:
                  met.invoke(o, int1, int2);
                  break;
               default:
                  break;
               }

            } catch (Exception e) {
               ret = -2;
               e.printStackTrace();
            }
         }
      }
      Log.i(tag,"invokeObjMethod(obj, methodName, type, boolean, int, int): ends, res=" +ret);
      return ret;
   }

   public static int invokeObjMethod(Object o, String methodName, boolean boolean1) {
      // The unused int slots are filled with -1.
      return invokeObjMethod(o, methodName, TYPE_1BOOLEAN, boolean1, -1, -1);
   }

   public static int invokeObjMethod(Object o, String methodName, int int1, int int2) {
      return invokeObjMethod(o, methodName, TYPE_2INT, false, int1, int2);
   }

}
