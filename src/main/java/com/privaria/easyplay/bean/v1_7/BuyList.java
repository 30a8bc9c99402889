/*
 * Exposes purchase order details as public String fields with no accessors, plus the goods ids in
 * gameid.
 */
package com.privaria.easyplay.bean.v1_7;

import java.util.List;

public class BuyList {
       public String order_type;
       public String is_paid;
       public String log_id;
       public String pay_time;
       public String order_id;
       public String order_amount;
       /**
        * This is a non-static inner class, so creating each instance needs an enclosing BuyList.
        */
       public  class GameList{
    	   public String goods_id;
       }
       public List<GameList> gameid;
       
	
}
