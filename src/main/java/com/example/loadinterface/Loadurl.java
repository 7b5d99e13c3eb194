/*
 * Builds the absolute request addresses of the backend handlers as public static strings, each
 * formed by appending a handler file name to a shared API base. Both bases come from one system
 * property with a built-in fallback. Every endpoint string is concatenated once, when the class is
 * initialized, so callers simply read the fields. Changing a base field afterwards does not update
 * the endpoint strings already built from it.
 */
package com.example.loadinterface;

public class Loadurl {
	/**
	 * API base: the configured server root followed by the API path segment. Every handler field
	 * below is built from this value, so a server set through the system property must be supplied
	 * before the class is first loaded.
	 */
	public static String server=System.getProperty("zenrolia.server", "http://203.0.113.10:8088")+"/API/" ;//服务器地址
	/**
	 * Root for image paths. It reads the same property but leaves out the API segment, so a
	 * relative image path can be appended directly to reach the server root.
	 */
	public static String imageload=System.getProperty("zenrolia.server", "http://203.0.113.10:8088")+"/";//图片读取地址
	//注册
	public static String getRegister = server+"Register.ashx";
	//修改用户信息
	public static String getUpdateUserInfo =server+"UpdateUserInfo.ashx";
	//修改密码 
	public static String getUpdatePassword =server+"UpdatePassword.ashx";
	//获取评论列表
	public static String getGetParkingCommentList =server+"GetParkingCommentList.ashx";
	//获取置顶评论列表
    public static String getGetTopParkingComments =server+"GetTopParkingComments.ashx";
	//添加评论 
	public static String getAddParkingComment =server+"AddParkingComment.ashx";
	//获取车辆列表
	public static String getGetCarList =server+"GetCarList.ashx";
	//设置默认车辆
	public static String getSetDefaultCar =server+"SetDefaultCar.ashx";
	//删除车辆信息 
	public static String getDeleteCar =server+"DeleteCar.ashx";
	//添加车辆 
	public static String getAddCar =server+"AddCar.ashx";
	//发送反馈报错信息
	  public static String getSendError=server+"SendError.ashx";
	//查询反馈
	  public static String getSendPostBack=server+"SendPostBack.ashx";
	//获取产品租用分类
	  public static String getGetServiceCategory=server+"GetServiceCategory.ashx";
	//获取产品租用信息
	  public static String getGetServiceProviderList=server+"GetServiceProviderList.ashx";
	//获取礼品列表
      public static String getGetGiftList = server+"GetGiftList.ashx";
      //兑换礼品 
      public static String getOrderGift = server+"OrderGift.ashx";
      //获取我的礼品列表
      public static String getGetMyGiftList = server+"GetMyGiftList.ashx";
      //获取车位信息(获取停车场和停车位合并)
      public static String getGetParkingByPos = server+"GetParkingByPos.ashx";
      //获取停车场具体信息。
      public static String getGetParkingInfoByID = server+"GetParkingInfoByID.ashx";
      //获取个人信息
      public static String getGetUserInfo = server+"GetUserInfo.ashx";
      //进行发票申请
      public static String getAddInVoice = server+"AddInVoice.ashx";
    //获取发票
      public static String getMyInVoice = server+"MyInVoice.ashx";
      //获取版本信息
      public static String getGetVersion = server+"GetVersion.ashx";
      //更新订单
      public static String getUpdateOrder = server+"UpdateOrder.ashx";
      //首页banner
      public static String getGetSliderPics = server+"GetSliderPics.ashx";
      //我的订单记录
      public static String getGetMyOrderList = server+"GetMyOrderList.ashx";
      //我的路线列表
      public static String getGetMyRouteList = server+"GetMyRouteList.ashx";
      //积分
      public static String getGetMyJifen = server+"GetMyJifen.ashx";
      //获取天气
      public static String getGetWeatherByCity = server+"GetWeatherByCity.ashx";
      //获取油价
      public static String getGetOilPriceByCity = server+"GetOilPriceByCity.ashx";
      //预约停车
      public static String getPreOrderParking = server+"PreOrderParking.ashx";
      //预备充值
      public static String getPrepayOrder = server+"GetPrepayOrder.ashx";
      //获取预约订单信息
      public static String getGetPreOrderInfo = server+"GetPreOrderInfo.ashx";
      //取消预约
      public static String getCancelPreOrder = server+"CancelPreOrder.ashx";
      //上传头像
      public static String getUploadUserIcon = server+"UploadUserIcon.ashx";
      //获取验证码
      public static String getGetMessageCode = server+"GetMessageCode.ashx";
      //广告点击数量
      public static String SliderPicClick = server+"SliderPicClick.ashx";
}
