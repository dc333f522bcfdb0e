/*
 * Collects subscriptions from two sources: a growing list filled by add and an array set whole by
 * setSubscriptions. unsubscribeAll walks both and skips nulls and subscriptions already
 * unsubscribed.
 */
package app.ui;

import java.util.ArrayList;

import rx.Subscription;

public class SubscriptionManager{
  public ArrayList<Subscription> subscriptions = new ArrayList<>();
  public Subscription[] subscriptionArray;

  public void setSubscriptions(Subscription[] originSubscriptions){
    // Replaces any earlier array, so subscriptions held only in that array are no longer reached
    // by unsubscribeAll.
    subscriptionArray = originSubscriptions;
  }

  public void add(Subscription s){
    subscriptions.add(s);
  }

  public void unsubscribeAll(){
    if (!subscriptions.isEmpty()){
      for (int i = 0; i < subscriptions.size(); i++){
       Subscription s = subscriptions.get(i);
        if ( s != null && !s.isUnsubscribed()){
          s.unsubscribe();
        }
      }
    }
   if (subscriptionArray!= null ){
     for (Subscription s : subscriptionArray){
       if (s != null && !s.isUnsubscribed()){
         s.unsubscribe();
       }
     }
   }
  }

}
