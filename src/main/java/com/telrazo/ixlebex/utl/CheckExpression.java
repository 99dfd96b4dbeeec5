package com.telrazo.ixlebex.utl;

public class CheckExpression {
	
	
	/**
	 * 检查是否含有特殊字符
	 * @param str
	 * @return
	 */
	
	public static boolean checkContainSpecialChar(String str){
        // Null and empty strings return false. Each UTF-16 unit is tested on its own, so only
        // single-unit characters can fall in these ranges. The first match returns true at once.
        if(str != null){
            char[] ch = str.toCharArray();
            for(int i=0;i < ch.length;i++){
            		        if ((ch[i] >= 0xe001 && ch[i] <= 0xe05a)
     	          	            || (ch[i] >= 0xe101 && ch[i] <= 0xe15a)
     	          	            ||(ch[i] >= 0xe201 && ch[i] <= 0xe253)
     	          	            ||(ch[i] >= 0xe301 && ch[i] <= 0xe34d)
     	          	            ||(ch[i] >= 0xe401 && ch[i] <= 0xe44c)
     	          	            ||(ch[i] >= 0xe501 && ch[i] <= 0xe537)) {
     	          	        return true;
     	          	    }
            }
        }
        return false;         
    }

}
