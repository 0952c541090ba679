package net.velnorel.client.data.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Customer of an activity in older databases. DerbyWartung folds its name into the activity
 * name; nothing creates new customers.
 */
public class Customer extends PersistentObject {

	private String customerName;

	public String getCustomerName() {
		return customerName;
	}

	@Override
	protected String getTableName() {
		return "customer";
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "customer_name" };
	}

	@Override
	protected Object[] getValues() {
		return new Object[] { customerName };
	}

	@Override
	protected void load(ResultSet rs) throws SQLException {
		customerName = rs.getString("customer_name");
	}
}
