/*
 * Holds one region record read through the city DAOs and builds search-highlight ranges and labels
 * for it. getIndex matches a keyword against firstLetter, spellLetter, regionName and spell, in
 * that order, and caches the resulting [start, end) range per keyword. getSpannableString takes
 * that range from parentCity when one is set, else from this record. It prefixes the label with a
 * parent name, colors the matched span and caches the result per keyword. toCity and cloneCity
 * copy selected fields into a City bean or a fresh NewCity.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.telrazo.ixlebex.bean.City;

public class NewCity  implements Comparable<NewCity> {

    public long id;
    public double latitude;
    public double longitude;
    public long parentCode;
    public String regionArea;
    public long regionCode;
    public String regionLevel;
    public String regionMemo;

    public String regionName;
    public String regionPhoneCode;
    public String regionPopulation;
    public String regionPostCode;
    public String firstLetter;
    public String spell;
    public String spellLetter;

    /**
     * Syllables separated by commas; getIndex counts how many of them cover a keyword found in
     * spell.
     */
    public String spellBySpace;
    public String nickNameSpell;
    public String nickName;
    public int sortIndex;
    public String parentName;
    /**
     * Keyword that spannableString was last built for; getSpannableString returns the cached label
     * only when both are set and the keyword matches this value.
     */
    public String keyword;
    /**
     * When set, getSpannableString takes the highlight range from this city's getIndex instead of
     * its own.
     */
    public NewCity parentCity;
    public SpannableString spannableString;
    public boolean isChoiced;


    /**
     * Holds the last [start, end) highlight range, keyed on indexKeyword. getIndex hands out
     * clones, so callers can shift offsets without changing the cached range.
     */
    private int[] indexs;
    private String indexKeyword;
    
    
    
    public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickNameSpell() {
		return nickNameSpell;
	}

	public void setNickNameSpell(String nickNameSpell) {
		this.nickNameSpell = nickNameSpell;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * Callers must pass a non-null keyword, since it is compared with equals before anything else.
	 * The first test that hits decides the range, so a keyword equal to firstLetter gives [0, 1]
	 * even if it also occurs in regionName. For example, with spellLetter "bj" and keyword "j",
	 * the first-letter test fails and spellLetter.indexOf gives 1, so the range is [1, 2]. When
	 * spell is set, firstLetter, spellLetter and regionName must be non-null, and spellBySpace too
	 * once spell matches.
	 */
	public int[] getIndex(String keyword){
    	if(indexs != null && keyword.equals(indexKeyword)){
    		return indexs.clone();
    	}
    	indexKeyword = keyword;
    	indexs = new int[2];
    	if(spell == null)// no pinyin data: highlight from the start
    	{
    		indexs[0] = 0;
			indexs[1] = keyword.length();
    		return indexs.clone();
    	}
    	indexs = new int[2];
		if(firstLetter.equals(keyword))
		{
			indexs[0] = 0;
			indexs[1] = 1;
    		return indexs.clone();
		}
		else
		{
			int p = spellLetter.indexOf(keyword);
			if(p >= 0)
			{
				indexs[0] = p;
				indexs[1] = p+keyword.length();
	    		return indexs.clone();
			}
			else
			{
				p = regionName.indexOf(keyword);
				if(p >= 0)
				{
					indexs[0] = p;
					indexs[1] = p+keyword.length();
		    		return indexs.clone();
				}
				else
				{
					// spellBySpace is split on commas into syllables, and runningLengths holds
					// their running lengths. For example, "bei,jing" gives runningLengths = [3, 7].
					// Keyword "beij" (length 4) first fits at i = 1, so [0, 2] covers two
					// characters. Start is always 0. If no entry reaches the keyword length, end
					// stays 0.
					p = spell.indexOf(keyword);
					if(p >= 0)
					{
						String [] syllables = spellBySpace.split(",");
						int[] runningLengths = new int[syllables.length];
						int lengthSoFar = 0;
						for(int i=0;i<syllables.length;i++)
						{
							runningLengths[i] = lengthSoFar+syllables[i].length();
							lengthSoFar = runningLengths[i];
						}
						
						indexs[0] = 0;
						for(int i=0;i<runningLengths.length;i++)
						{
							if(runningLengths[i] >= keyword.length())
							{
								indexs[1] = i+1;
								break;
							}
						}
						
						return indexs.clone();
					}
					else
					{
						// Clearing the cache here means a miss is never cached, so each later call
						// with the same keyword runs every test again.
						indexs = null;
						return null;
					}
				}
				
			}
		}
    }
    
    /**
     * Requires a non-null keyword. The label is regionName, prefixed with parentName plus "-" when
     * parentName is set and differs from regionName, otherwise with parentCity's regionName plus
     * "-" when parentCity is set. The match is colored with SPAN_EXCLUSIVE_EXCLUSIVE in an opaque
     * ARGB foreground color.
     */
    public SpannableString getSpannableString(String keyword,Context context){
    	if(this.spannableString != null && keyword.equals(this.keyword)){
    		return spannableString;
    	}
    	int[] index = null;
    	if(parentCity!= null)
    	{
    		index = parentCity.getIndex(keyword);
    	}
    	else
    	{
    		index = getIndex(keyword);
    	}
      String label = regionName;
      // The plain regionName label, without any parent prefix, is what a no-match call returns.
      spannableString = new SpannableString(label);
      // With no match, the stored keyword is cleared, so the next call recomputes.
      if(index == null){
    	  this.keyword = null;
    	  return spannableString;
      }
      if(parentName != null && !parentName.equals(regionName))
      {
    	  label = parentName+"-"+label;
      }
      else if(parentCity != null && index != null)
      {
    	  label = parentCity.regionName+"-"+label;
      }
      // Offsets are shifted past the prefix only for cities without parentCity. With parentName
      // "Abc" (3 characters), regionName "Defg" and range [0, 2], the label becomes "Abc-Defg" and
      // the range [4, 6]. With parentCity set, the range is used as returned, counted from the
      // start of the label.
      if(parentCity == null)
      {
          if(parentName != null && !parentName.equals(regionName))
          {
        	  index[0] = index[0]+parentName.length()+1;
        	  index[1] = index[1]+parentName.length()+1;
          }
          else if(parentCity != null && index != null)
          {
        	  index[0] = index[0]+parentCity.regionName.length()+1;
        	  index[1] = index[1]+parentCity.regionName.length()+1;
          }
      }
      spannableString = new SpannableString(label);
      // Clamps the end to the label. For example, when spell is null getIndex returns [0,
      // keyword.length()], so an 8-character keyword on a 5-character label ends at 5.
      if(index[1] > label.length())
      {
    	  index[1] = label.length();
      }
      spannableString.setSpan(new ForegroundColorSpan(0xFF18C621), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Recorded only after a successful highlight, and it is the key the label cache checks.
      this.keyword = keyword;
      return spannableString;
    }
    

    /**
     * Used by cloneCity and by the text import; every field keeps its Java default until assigned.
     */
    public NewCity() {
    }

    /**
     * Unboxes latitude, longitude, parentCode, regionCode and sortIndex, so a null for any of them
     * throws NullPointerException. parentCity and the highlight caches are left unset.
     */
    public NewCity(long id, Double latitude, Double longitude, Long parentCode, String regionArea, Long regionCode, String regionLevel, String regionMemo, String regionName, String regionPhoneCode, String regionPopulation, String regionPostCode, String firstLetter, String spell, String spellLetter, String spellBySpace, String parentName,String nickName,Integer sortIndex,String nickNameSpell) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.parentCode = parentCode;
        this.regionArea = regionArea;
        this.regionCode = regionCode;
        this.regionLevel = regionLevel;
        this.regionMemo = regionMemo;
        this.regionName = regionName;
        this.regionPhoneCode = regionPhoneCode;
        this.regionPopulation = regionPopulation;
        this.regionPostCode = regionPostCode;
        this.firstLetter = firstLetter;
        this.spell = spell;
        this.spellLetter = spellLetter;
        this.spellBySpace = spellBySpace;
        this.parentName = parentName;
        this.nickName = nickName;
        this.sortIndex = sortIndex;
        this.nickNameSpell = nickNameSpell;
    }

    /**
     * These accessors box and unbox primitive fields, so passing null to a boxed setter throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getParentCode() {
        return parentCode;
    }

    public void setParentCode(Long parentCode) {
        this.parentCode = parentCode;
    }

    public String getRegionArea() {
        return regionArea;
    }

    public void setRegionArea(String regionArea) {
        this.regionArea = regionArea;
    }

    public Long getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Long regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionLevel() {
        return regionLevel;
    }

    public void setRegionLevel(String regionLevel) {
        this.regionLevel = regionLevel;
    }

    public String getRegionMemo() {
        return regionMemo;
    }

    public void setRegionMemo(String regionMemo) {
        this.regionMemo = regionMemo;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionPhoneCode() {
        return regionPhoneCode;
    }

    public void setRegionPhoneCode(String regionPhoneCode) {
        this.regionPhoneCode = regionPhoneCode;
    }

    public String getRegionPopulation() {
        return regionPopulation;
    }

    public void setRegionPopulation(String regionPopulation) {
        this.regionPopulation = regionPopulation;
    }

    public String getRegionPostCode() {
        return regionPostCode;
    }

    public void setRegionPostCode(String regionPostCode) {
        this.regionPostCode = regionPostCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpellLetter() {
        return spellLetter;
    }

    public void setSpellLetter(String spellLetter) {
        this.spellLetter = spellLetter;
    }

    public String getSpellBySpace() {
        return spellBySpace;
    }

    public void setSpellBySpace(String spellBySpace) {
        this.spellBySpace = spellBySpace;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
    
    /**
     * Returns 0 when regionCode matches and 1 otherwise, never a negative value, so it reports
     * equality by code rather than an ordering.
     */
    @Override
    public int compareTo(NewCity another) {
    	return another.regionCode == this.regionCode ? 0:1;
    }
    
    /**
     * Identity only: two records with the same regionCode are not equal, which affects
     * List.contains and remove. hashCode is not overridden, so it stays consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
    	return this == obj;
    }
    
    /**
     * Codes become decimal strings through concatenation, e.g. regionCode 110100 gives "110100".
     * Spelling, region detail and cache fields are not carried over.
     */
    public City toCity()
    {
    	City city = new City();
    	city.regionName = regionName;
    	city.regionCode = ""+regionCode;
    	city.nickName = nickName;
    	city.latitude = latitude;
    	city.longitude = longitude;
    	city.parentName = parentName;
    	city.parentCode = ""+parentCode;
    	return city;
    }
    
    /**
     * Copies region, parent, location and spelling fields. id stays 0, and nickName,
     * nickNameSpell, sortIndex, parentCity and the highlight caches keep their defaults, so the
     * copy computes its own ranges.
     */
    public NewCity cloneCity()
    {
    	NewCity city = new NewCity();
    	city.regionName = regionName;
    	city.regionCode = regionCode;
    	city.regionArea = regionArea;
    	city.regionLevel = regionLevel;
    	city.regionMemo = regionMemo;
    	city.regionPhoneCode = regionPhoneCode;
    	city.regionPopulation = regionPopulation;
    	city.regionPostCode = regionPostCode;
    	
    	city.parentCode = parentCode;
    	city.parentName = parentName;
    	city.latitude = latitude;
    	city.longitude = longitude;
    	
    	city.firstLetter = firstLetter;
    	city.spell = spell;
    	city.spellLetter = spellLetter;
    	city.spellBySpace = spellBySpace;
    	city.parentName = parentName;
    	return city;
    }
    
}
