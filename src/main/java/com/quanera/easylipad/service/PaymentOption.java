/*
 * Describes one payment method: its type, name, hint, enabled flag and three integer fee and rate
 * values, all set together by the constructor and held as given. Nothing here computes with them.
 * Each option also carries a list of PaymentCalculation records holding fare, fee and price totals
 * and a passenger count for an itinerary.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentOption implements Serializable {

	public static final long serialVersionUID = 1L;

	public Integer payment_option_type;
	public String payment_option_name;
	public String payment_option_hint;
	public Boolean payment_option_enabled;
	public Integer payment_option_fee_abs;
	public Integer payment_option_fee_rel;
	public Integer payment_option_fx_rel;
	
	/**
	 * Not filled by the constructor; starts empty and callers add calculations to it.
	 */
	public List<PaymentCalculation> paymentCalculations = new ArrayList<PaymentOption.PaymentCalculation>();
	
	
	public PaymentOption(final Integer payment_option_type, final String payment_option_name, final String payment_option_hint, final Boolean payment_option_enabled, final Integer payment_option_fee_abs, final Integer payment_option_fee_rel, final Integer payment_option_fx_rel) {
		super();
		this.payment_option_type = payment_option_type;
		this.payment_option_enabled = payment_option_enabled;
		this.payment_option_name = payment_option_name;
		this.payment_option_hint = payment_option_hint;
		this.payment_option_fee_abs = payment_option_fee_abs;
		this.payment_option_fee_rel = payment_option_fee_rel;
		this.payment_option_fx_rel = payment_option_fx_rel;
	}
	

	/**
	 * Totals for one itinerary, tied to it through FK_itineraryId; _id stays null until assigned.
	 */
	public static class PaymentCalculation implements Serializable {
		
		public static final long serialVersionUID = 1L;
		
		public Long _id = null;
		public Long FK_itineraryId = null;

		public Integer calculation_itinerary_fares_total;
		public Integer calculation_itinerary_fees_total;
		public Integer calculation_itinerary_price_total;

		public Integer calculation_passenger_count;

		public String calculation_currency;
	}
	
	
	
	@Override
	public String toString() {
		// The Boolean flag is unboxed by the ternary, so a null enabled flag makes toString throw
		// NullPointerException.
		return payment_option_enabled ? payment_option_name : payment_option_name + " (disabled)";
	}
}
