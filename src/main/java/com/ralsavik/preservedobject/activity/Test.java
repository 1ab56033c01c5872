/*
 * Exercises PreservedObject in Parcel mode: on creation it stores five Product parcels under the
 * key "Product" and logs every stored product, and the button handler reads and logs them again
 * through a new PreservedObject. getObjectAndDisplay instead expects Model rows written with
 * isParceable false.
 */
package com.ralsavik.preservedobject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.View;

import com.ralsavik.preservedobject.PreservedObject;
import com.ralsavik.preservedobject.R;

import java.util.Arrays;

public class Test extends Activity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		PreservedObject ob = new PreservedObject(this);
		// Nothing is removed first, so each launch appends five more rows under the same key, and
		// the log shows all of them.
		ob.isParceable = true;
		for(int i=1; i<=5; i++)
		{
			ob.addObjectForKey(createProductObject(i).getParcel(), Product.class.getSimpleName());
		}

		showProducts(ob);
	}

	public void buttonClick(View v)
	{
		PreservedObject ob = new PreservedObject(this);
		// The flag belongs to each instance, so it is set again to read the rows back as Parcels.
		ob.isParceable = true;
		showProducts(ob);
	}

	private void showProducts(PreservedObject ob)
	{
		Object[] objs = ob.getDataForKey(Product.class.getSimpleName());

		if (objs == null)
		{
			return;
		}

		for (int i = 0; i < objs.length; i++)
		{
			Parcel parcel = (Parcel) objs[i];
			// Each returned Parcel is already rewound to position 0, so CREATOR reads from its
			// first field.
			Product product = Product.CREATOR.createFromParcel(parcel);

			Log.v(Test.class.getSimpleName(), Arrays.toString(product.names) + " : " + product.subCategory.subCategoryName);

		}
	}

	public Product createProductObject(int index)
	{
		SubCategory subCategory = new SubCategory();
		subCategory.subCategoryID = index;
		subCategory.subCategoryName = "subcategory2";

		Product product = new Product();
		product.productID = 1;
		product.productName = "product2";
		product.formulationOrder = 5;
		product.names = new String[] { "A", "B", "C", "D" };
		product.subCategory = subCategory;

		return product;
	}

	// Create an Object
	public Model createModelObject(int age)
	{
		Model model = new Model();
		model.name = "Name";
		// Post-increment hands out consecutive ages: with age 10, model gets 10 and the three
		// nested entries get 11, 12 and 13.
		model.age = age++;

		Model2 model2 = new Model2();
		model2.name = "Name1";
		model2.age = age++;

		Model2 model3 = new Model2();
		model3.name = "Name2";
		model3.age = age++;

		Model2 model4 = new Model2();
		model4.name = "Name2";
		model4.age = age++;

		model.model = new Model2[3];

		model.model[0] = model2;
		model.model[1] = model3;
		model.model[2] = model4;

		return model;
	}

	public void getObjectAndDisplay(PreservedObject ob)
	{
		Object[] objects = ob.getDataForKey(Model.class.getSimpleName());

		if (objects == null)
		{
			return;
		}

		Log.v("Records", "<<<<<<<<<<<<<<<<Records>>>>>>>>>>>>>>>>>");

		for (int i = 0; i < objects.length; i++)
		{
			// Assumes each row under this key deserialized into a Model with at least three
			// entries in model; a null entry throws here.
			Model model = (Model) objects[i];

			Log.v("Readed Object", "Name: " + model.name + " Age: " + model.age);

			Model2 model2 = model.model[0];
			Log.v("Readed Object", "Name: " + model2.name + " Age: " + model2.age);

			Model2 model3 = model.model[1];
			Log.v("Readed Object", "Name: " + model3.name + " Age: " + model3.age);

			Model2 model4 = model.model[2];
			Log.v("Readed Object", "Name: " + model4.name + " Age: " + model4.age);
		}

	}

}
