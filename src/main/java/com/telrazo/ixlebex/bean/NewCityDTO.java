/*
 * Carries one city as two parts, the region data in city and its pinyin forms in spell, and
 * toNewCity flattens both into a single NewCity object.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.ixlebex.db2.NewCity;

/**
 * 城市信息
 * 
 */
public class NewCityDTO {
	/** 城市信息 */
	public CityInner city;
	/** 拼音 */
	public SpellInner spell;

	/**
	 * Non-static inner classes, so each instance belongs to an enclosing NewCityDTO.
	 */
	public class CityInner {
		/** 纬度 */
		public Double latitude;
		public Double longitude;
		public Long parentCode;
		public String regionArea;
		public Long regionCode;
		public String regionLevel;
		public String regionMemo;
		/** 中文名 */
		public String regionName;
		/** 中文名拼音 */
		public String regionNameSpell;
		public String regionPhoneCode;
		public String regionPopulation;
		public String regionPostCode;
		/** 昵称 */
		public String nickName;
		/** 昵称拼音 */
		public String nickNameSpell;
		public int sortIndex;
	}

	public class SpellInner {
		/** 城市首字母 */
		public String firstLetter;
		/** 拼音全拼 */
		public String spell;
		/** 拼音全拼并由空格分割 */
		public String spellBySpace;
		/** 拼音首字母 */
		public String spellLetter;
	}
	
	/**
	 * Copies the fields of both parts into a new NewCity. city and spell must both be non-null, or
	 * this throws NullPointerException.
	 */
	public NewCity toNewCity(){
		NewCity City = new NewCity();
		City.firstLetter = spell.firstLetter;
		City.spell = spell.spell;
		City.spellLetter = spell.spellLetter;
		
		City.latitude = city.latitude;
		City.longitude = city.longitude;
		City.parentCode = city.parentCode;
		City.regionCode = city.regionCode;
		City.regionArea = city.regionArea;
		City.regionLevel = city.regionLevel;
		City.regionMemo = city.regionMemo;
		City.regionPopulation = city.regionPopulation;
		City.regionName = city.regionName;
		City.regionPostCode = city.regionPostCode;
		City.regionPhoneCode = city.regionPhoneCode;
		// The city's regionNameSpell wins whenever it is non-null, even if it is empty.
		// spell.spellBySpace is used only when regionNameSpell is null.
		if(city.regionNameSpell!=null)
			City.spellBySpace = city.regionNameSpell;
		else
			City.spellBySpace = spell.spellBySpace;
		
		City.nickName = city.nickName;
		City.sortIndex = city.sortIndex;
		City.nickNameSpell = city.nickNameSpell;
		
		return City;
	}
}
