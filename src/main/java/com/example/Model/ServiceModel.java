/*
 * Plain holder for one service category's name and picture file name; nothing here builds a path
 * from the picture name.
 */
package com.example.Model;

/**
 * 服务分类（GetServiceCategory）：名称和图片名（images/Service/下的文件名）。
 */
public class ServiceModel {
	private String ServiceCategoryName;
	private String ServiceCategoryPic;
	public String getServiceCategoryName() {
		return ServiceCategoryName;
	}
	public void setServiceCategoryName(String serviceCategoryName) {
		ServiceCategoryName = serviceCategoryName;
	}
	public String getServiceCategoryPic() {
		return ServiceCategoryPic;
	}
	public void setServiceCategoryPic(String serviceCategoryPic) {
		ServiceCategoryPic = serviceCategoryPic;
	}
}
