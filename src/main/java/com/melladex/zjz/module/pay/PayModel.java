/*
 * Sends the order, payment, upload and edit requests of the pay screen to the photo API and turns
 * each reply into a call on one of the callback interfaces declared at the end. Every method
 * subscribes on the io scheduler and observes on the Android main thread, so it returns at once
 * and its callback later runs on the UI thread, where toasts are shown. Most replies are judged by
 * ret == 0; getOrderDetail instead uses isSucess on the older HttpResult wrapper. A server-side
 * rejection only calls onFailed, except in the two prepay methods, which also toast the server
 * message; a network failure calls onFailed and shows a fixed toast.
 */
package com.melladex.zjz.module.pay;

import com.melladex.zjz.bean.order.Order;
import com.melladex.zjz.bean.pay.UpPhotoResult;
import com.melladex.zjz.bean.pay.WechatPayParameter;
import com.melladex.zjz.bean.pay.priceListResult;
import com.melladex.zjz.retrofit.PhotoHttpManger;
import com.melladex.zjz.retrofit.callback.HttpResult;
import com.melladex.zjz.retrofit.callback.NewHttpResult;
import com.melladex.zjz.retrofit.callback.NewResultSub;
import com.melladex.zjz.retrofit.callback.ResultSub;
import com.melladex.zjz.retrofit.exception.NetException;
import com.melladex.zjz.utils.SharePreUtils;
import com.melladex.zjz.utils.ToastUtil;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayModel {
    /**
     * Reads the saved delivery address from the "myaddress" preferences, passing "" as each
     * default. Address and detail are joined with no separator, so "Main St" and "Room 5" are sent
     * as "Main StRoom 5".
     */
    public void prewxpay(String orderId, String userId, String productId, String couponId, String count, String totalFee, String pricePhoneId, PayCallback payCallback) {
        String name, phone, address, addressDetail;
        SharePreUtils sharePreUtils = new SharePreUtils("myaddress");
        phone = sharePreUtils.getString("addressphone", "");
        address = sharePreUtils.getString("address", "");
        addressDetail = sharePreUtils.getString("addressdetail", "");
        name = sharePreUtils.getString("addressname", "");
        // The joined address goes before name and phone, following the parameter order of the
        // API's prewxpay method.
        PhotoHttpManger.getPhotoApi().prewxpay(orderId, userId, productId, couponId, count, totalFee, pricePhoneId, address + addressDetail, name, phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<WechatPayParameter>() {
            @Override
            public void onSuccsess(NewHttpResult<WechatPayParameter> result) {
                // ret 0 is success; data then holds the parameters for starting the payment.
                if (result.getRet() == 0) {
                    payCallback.onSuccess(result.getData());
                } else {
                    // onFailed runs before the toast, so the caller reacts even if the message is
                    // empty.
                    payCallback.onFailed();
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onFilad(NetException e) {
                // A transport failure shows a fixed toast in place of a server message.
                payCallback.onFailed();
                ToastUtil.showToast("调起支付失败,请换其他方式支付", true);
            }
        });
    }

    /**
     * Same steps as prewxpay, but through the prezfbpay endpoint. Its reply is parsed into the
     * same WechatPayParameter type, so both methods share PayCallback.
     */
    public void prezfbpay(String orderId, String userId, String productId, String couponId, String count, String totalFee, String pricePhoneId, PayCallback payCallback) {
        String name, phone, address, addressDetail;
        SharePreUtils sharePreUtils = new SharePreUtils("myaddress");
        phone = sharePreUtils.getString("addressphone", "");
        address = sharePreUtils.getString("address", "");
        addressDetail = sharePreUtils.getString("addressdetail", "");
        name = sharePreUtils.getString("addressname", "");
        PhotoHttpManger.getPhotoApi().prezfbpay(orderId, userId, productId, couponId, count, totalFee, pricePhoneId, address + addressDetail, name, phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<WechatPayParameter>() {
            @Override
            public void onSuccsess(NewHttpResult<WechatPayParameter> result) {
                if (result.getRet() == 0) {
                    payCallback.onSuccess(result.getData());
                } else {
                    payCallback.onFailed();
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onFilad(NetException e) {
                payCallback.onFailed();
                ToastUtil.showToast("调起支付失败,请换其他方式支付", true);
            }
        });
    }

    /**
     * Unlike the other queries, this one takes an int order id and reads the older HttpResult
     * wrapper, whose success check is isSucess instead of a ret code.
     */
    public void getOrderDetail(int orderId, String userId, OrderDetailCallback orderDetailCallback) {
        PhotoHttpManger.getPhotoApi().orderDetail(orderId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<Order>() {
            @Override
            public void onSuccsess(HttpResult<Order> orderHttpResult) {
                if (orderHttpResult.isSucess()) {
                    orderDetailCallback.onSuccess(orderHttpResult.getData());
                } else {
                    // A server-side failure calls onFailed without a toast; only the network
                    // branch toasts.
                    orderDetailCallback.onFailed();
                }
            }

            @Override
            public void onFilad(NetException e) {
                ToastUtil.showToast("网络不给力", true);
                orderDetailCallback.onFailed();

            }
        });
    }

    /**
     * Takes the order id as a String, unlike getOrderDetail. On success only onSuccess is called,
     * never onPriceListSuccess.
     */
    public void getPayStatus(String orderId, OrderDetailCallback orderDetailCallback) {
        // Uses the NewHttpResult wrapper, so success is ret == 0, as in the prepay methods.
        PhotoHttpManger.getPhotoApi().payStatus(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<Order>() {
            @Override
            public void onSuccsess(NewHttpResult<Order> orderNewHttpResult) {
                if (orderNewHttpResult.getRet() == 0) {
                    orderDetailCallback.onSuccess(orderNewHttpResult.getData());
                } else {
                    orderDetailCallback.onFailed();
                }
            }

            @Override
            public void onFilad(NetException e) {
                ToastUtil.showToast("网络不给力", true);
                orderDetailCallback.onFailed();

            }
        });
    }

    /**
     * Reports through onPriceListSuccess, not onSuccess, so OrderDetailCallback implementors must handle
     * both.
     */
    public void getpricelist(String account, OrderDetailCallback orderDetailCallback) {
        // The whole price list for the account arrives as one list in data.
        PhotoHttpManger.getPhotoApi().getPayPrice(account).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<List<priceListResult>>() {
            @Override
            public void onSuccsess(NewHttpResult<List<priceListResult>> listNewHttpResult) {
                if (listNewHttpResult.getRet() == 0) {
                    orderDetailCallback.onPriceListSuccess(listNewHttpResult.getData());
                } else {
                    // A non-zero ret calls onFailed only; onPriceListSuccess is not called with an
                    // empty list.
                    orderDetailCallback.onFailed();
                }
            }

            @Override
            public void onFilad(NetException e) {
                ToastUtil.showToast("网络不给力", true);
                orderDetailCallback.onFailed();
            }
        });
    }

    /**
     * 证件照图片上传
     *
     * @param path
     * @param userId
     * @param orderId
     * @param folder
     * @param upLoadCallback
     */
    public void uploadzjz(String path, String userId, String orderId, String folder, UpLoadCallback upLoadCallback) {
        // The part's filename is always photo.jpg and its media type is multipart/form-data,
        // whatever the file's real name or extension.
        File file = new File(path);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用photo
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("photo", "photo.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file));

        // userId and orderId travel as plain text form fields next to the file part.
        MultipartBody.Part userIdPart = MultipartBody.Part.createFormData("userId", userId);

        MultipartBody.Part orderIdPart = MultipartBody.Part.createFormData("orderId", orderId);
        // folder is sent as the "folder" field.
        MultipartBody.Part folderPart = MultipartBody.Part.createFormData("folder", folder);
        // The four parts are passed in this order: photo, userId, orderId, folder.
        PhotoHttpManger.getPhotoApi().uploadzjz(photoPart, userIdPart, orderIdPart, folderPart)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<UpPhotoResult>() {
            @Override
            public void onSuccsess(NewHttpResult<UpPhotoResult> upPhotoResultNewHttpResult) {
                if (upPhotoResultNewHttpResult.getRet() == 0) {
                    // Only a ret of 0 hands the parsed UpPhotoResult to the caller; any other
                    // value calls onFailed with no toast.
                    upLoadCallback.onSuccess(upPhotoResultNewHttpResult.getData());
                } else {
                    upLoadCallback.onFailed();
                }
            }

            @Override
            public void onFilad(NetException e) {
                upLoadCallback.onFailed();
                ToastUtil.showToast("上传失败,请重新", true);
            }
        });
    }

    /**
     * The edited name, phone and address go straight to the server; nothing is read from or
     * written to the saved preferences.
     */
    public void editOrder(String orderId, String name, String phone, String address, EditCallback editCallback) {
        PhotoHttpManger.getPhotoApi().editOrder(orderId, name, phone, address).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NewResultSub<String>() {
            @Override
            public void onSuccsess(NewHttpResult<String> stringNewHttpResult) {
                if (stringNewHttpResult.getRet() == 0) {
                    // The callback gets the server message from getMsg, not data, even though the
                    // reply is typed String.
                    editCallback.onSuccess(stringNewHttpResult.getMsg());
                } else {
                    editCallback.onFailed();
                }
            }

            @Override
            public void onFilad(NetException e) {
                ToastUtil.showToast("网络不给力", true);
                editCallback.onFailed();
            }
        });
    }

    /**
     * Shared by getOrderDetail, getPayStatus and getpricelist. Order results arrive in onSuccess,
     * and the price list arrives only in onPriceListSuccess.
     */
    public interface OrderDetailCallback {
        void onSuccess(Order order);

        void onPriceListSuccess(List<priceListResult> list);

        void onFailed();
    }

    /**
     * Used only by uploadzjz.
     */
    public interface UpLoadCallback {
        void onSuccess(UpPhotoResult upPhotoResult);

        void onFailed();
    }

    /**
     * Used by both prewxpay and prezfbpay, so each payment route delivers the same parameter type.
     */
    public interface PayCallback {
        void onSuccess(WechatPayParameter payParameter);

        void onFailed();

    }

    /**
     * Used only by editOrder; onSuccess carries the server message.
     */
    public interface EditCallback {
        void onSuccess(String msg);

        void onFailed();
    }
}
