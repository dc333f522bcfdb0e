package app.ui;

import java.util.ArrayList;

import dm.l_2;

/**
 * Releases two sources at once: a growable list and a separately set array.
 */
public class SubscriptionManager{
  public ArrayList<l_2> subscriptions = new ArrayList<>();
  public l_2[] subscriptionArray;

  public void setSubscriptions(l_2[] originSubscriptions){
    // Stores the array by reference and replaces any earlier one.
    subscriptionArray = originSubscriptions;
  }

  public void add(l_2 s){
    subscriptions.add(s);
  }

  /**
   * Null entries and entries already reporting unsubscribed are skipped, so a repeat call
   * unsubscribes nothing new. The list is not cleared.
   */
  public void unsubscribeAll(){
    if (!subscriptions.isEmpty()){
      for (int i = 0; i < subscriptions.size(); i++){
       l_2 s = subscriptions.get(i);
        if ( s != null && !s.isUnsubscribed()){
          s.unsubscribe();
        }
      }
    }
   if (subscriptionArray!= null ){
     for (l_2 s : subscriptionArray){
       if (s != null && !s.isUnsubscribed()){
         s.unsubscribe();
       }
     }
   }
  }

}
