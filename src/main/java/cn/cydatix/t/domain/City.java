/*
 * Simple holder pairing a city key with a city name; both default to empty strings and change
 * through the constructor or setters.
 */
package cn.cydatix.t.domain;

public class City
{
	private String keyCity = "";
	private String nameCity = "";


	public City()
	{

	}


	public City( String keyCity, String nameCity )
	{
		this.keyCity = keyCity;
		this.nameCity = nameCity;
	}


	public String getKeyCity()
	{
		return keyCity;
	}


	public String getNameCity()
	{
		return nameCity;
	}


	public void setKeyCity( String keyCity )
	{
		this.keyCity = keyCity;
	}


	public void setNameCity( String nameCity )
	{
		this.nameCity = nameCity;
	}
}
