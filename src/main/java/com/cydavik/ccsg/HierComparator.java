package com.cydavik.ccsg;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

/*
 * This comparator is used to sort list alphabetically for hierarchy 
 * view from right panel or load left tree view.
 * It considers both letters and numbers. Letters are compared first.
 * If equal, then numbers are compared.
 * Examples of resulting order:
 * 
 * testPDU
 * testpdu1
 * testpdu2
 * testpdu10
 * testpdu11
 */
public class HierComparator implements Comparator, Serializable {
    
    private static HierComparator HIER_COMPARATOR = null;
    
  
    /**
     * Any non-String argument sorts first, even when both arguments are non-Strings.
     */
    public int compare(Object o1, Object o2) {
        String s1 = null;
        String s2 = null;
                
        if(o1 instanceof String){
            s1 = (String) o1;
        }else{
            return -1;
        }
        
        if(o2 instanceof String){
            s2 = (String) o2;
        }else{
            return -1;
        }
        
        // check for equality
        if (s1.equalsIgnoreCase(s2)) {
            return 0;
        }
        
        // check for empty strings
        if (s1.length() == 0 || s2.length() == 0) {
            if (s1.length() == 0) {
                return -1;
            } else {
                return 1;
            }
        }
        
        // if only one name begins with a digit, order by the first character
        if ((Character.isDigit(s1.charAt(0)) && !Character.isDigit(s2.charAt(0))) ||
            (!Character.isDigit(s1.charAt(0)) && Character.isDigit(s2.charAt(0)))) {
            // Subtracting the first characters puts a leading digit before most letters, for
            // example '1' (49) before 'a' (97).
            return (s1.charAt(0) - s2.charAt(0));
        }
        
        StringBuffer s1Buf = new StringBuffer(s1);
        StringBuffer s2Buf = new StringBuffer(s2);


        // Either both subnames start with no case numbers or both subnames start with case numbers.
        // Loop through both subnames.  Check for parts that start with numbers, and parts that
        //    start with other characters.
        // If comparing parts that start with numbers, convert to a BigInteger, and return if value
        //    is not equal.
        // If numbers are equal, the first part is returned as smaller when it has more digits.
        // If comparing parts that start with letters, then convert to lowercase and compare
        //    lexicographically ignoring case.
        while ((s1Buf.length() > 0) && (s2Buf.length() > 0)) {
            String s1Part = parsePart(s1Buf);
            String s2Part = parsePart(s2Buf);
            
            if (Character.isDigit(s1Part.charAt(0))) {
                BigInteger big1 = new BigInteger(s1Part);
                BigInteger big2 = new BigInteger(s2Part);
                if (!big1.equals(big2)) {
                    // Numeric runs compare by value, so "testpdu2" sorts before "testpdu10".
                    return big1.compareTo(big2);
                } else {
                    // Equal values with more digits sort first, so "007" comes before "7".
                    if (s1Part.length() > s2Part.length()) {
                        return -1;
                    } else if (s1Part.length() < s2Part.length()) {
                        return 1;
                    }
                }
            } else {
                int comp = s1Part.compareToIgnoreCase(s2Part);
                if (comp != 0) {
                    return comp;
                }
            }
        }
        
        // All parts up to end of shorter subname matched.  return
        //    shorter name
        if (s1Buf.length() == 0) {
            return -1;
        } else {
            return 1;
        }
    }
    
    /**
     * Removes and returns the leading run of all digits or all non-digits; the buffer must be
     * non-empty.
     */
    private String parsePart(StringBuffer s) {
        boolean type = Character.isDigit(s.charAt(0));
        
        StringBuffer part = new StringBuffer();
        while ((s.length() > 0) && (Character.isDigit(s.charAt(0)) == type)) {
            part.append(s.charAt(0));
            s.deleteCharAt(0);
        }
        return part.toString();
        
    }

    /**
     * All instances are equal because the class holds no state.
     */
    public boolean equals(Object o) {
        if (o instanceof HierComparator) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Lazily created shared instance; unsynchronized, but a second instance behaves identically.
     */
    public static HierComparator getInstance() {
        if(HierComparator.HIER_COMPARATOR == null) {
            HierComparator.HIER_COMPARATOR = new HierComparator();
        }
        
        return HierComparator.HIER_COMPARATOR;
    }    


}
