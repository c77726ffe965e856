// Stands in for the gateway server's custom view: a user's named selection of view elements
// (categories, or node groups for a group view). Crosses JSON-RPC both ways.
package com.cydavik.cc.bl.objects.persistable.category;

import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryCustomView implements Serializable {
	private static final long serialVersionUID = 1L;
	private CategoryCustomViewPK primaryKey;
	private String username;
	private String viewName;
	private boolean isNodeView;
	private boolean isApplianceView;
	private boolean isGroupView;
	private boolean isDefault;
	private boolean isDownloadOnDemand;
	private List viewElements = new ArrayList();

	public CategoryCustomView() {
	}

	public CategoryCustomViewPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(CategoryCustomViewPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public boolean getIsNodeView() {
		return isNodeView;
	}

	public void setIsNodeView(boolean isNodeView) {
		this.isNodeView = isNodeView;
	}

	public boolean getIsApplianceView() {
		return isApplianceView;
	}

	public void setIsApplianceView(boolean isApplianceView) {
		this.isApplianceView = isApplianceView;
	}

	public boolean getIsGroupView() {
		return isGroupView;
	}

	public void setIsGroupView(boolean isGroupView) {
		this.isGroupView = isGroupView;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean getIsDownloadOnDemand() {
		return isDownloadOnDemand;
	}

	public void setIsDownloadOnDemand(boolean isDownloadOnDemand) {
		this.isDownloadOnDemand = isDownloadOnDemand;
	}

	/** A fresh copy; the elements are the keys the view shows. */
	public List getViewElements() {
		return new ArrayList(viewElements);
	}

	public void setViewElements(List viewElements) {
		this.viewElements = viewElements == null ? new ArrayList() : new ArrayList(viewElements);
	}
}
