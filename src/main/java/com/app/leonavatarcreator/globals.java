/*
 * Lazily created process-wide holder for the billing and trial flags and the price string, written
 * by the launch screen and read by later screens; each field is null until its setter runs.
 */
package com.app.leonavatarcreator;

public class globals {
	private static globals instance;
	private Boolean bEsPremium;
	private Boolean bEsPeriodoPruebas;
	private Boolean bEsVersionGratis;
	private String sPrecio;


	private globals(){}

	public Boolean getbEsPremium() {
		return bEsPremium;
	}
	
	public void setbEsPremium(Boolean b) {
		this.bEsPremium=b;
	}
	
	public Boolean getbEsPeriodoPruebas() {
		return bEsPeriodoPruebas;
	}

	public void setbEsPeriodoPruebas(Boolean b) {
		this.bEsPeriodoPruebas=b;
	}

	public Boolean getbEsVersionGratis() {
		return bEsVersionGratis;
	}

	public void setbEsVersionGratis(Boolean b) {
		this.bEsVersionGratis=b;
	}

	public String getsPrecio() {
		return this.sPrecio;
	}
	
	public void setsPrecio(String sPrecio) {
		this.sPrecio=sPrecio;
	}



	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized globals getInstance(){
		if(instance==null){
	    instance=new globals();
	  }
	  return instance;
	}		

}
