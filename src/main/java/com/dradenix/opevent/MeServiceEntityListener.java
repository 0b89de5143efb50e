/*
 * Generic callback that receives either a typed result or an MJException.
 */
package com.dradenix.opevent;

import com.dradenix.requestcore.MJException;

public interface MeServiceEntityListener <T>{
  void onSuccess(T obj);
  
  void onFailure(MJException e);
}
