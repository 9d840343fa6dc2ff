package com.selbedor.vnimanie_2;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;
import com.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class FragmentMagazin extends Fragment implements View.OnClickListener {
    // массив TextView с ценами
    TextView[] tv = new TextView[5];
    // shared для гаранта
    SharedPreferences sp;
    // ID-приложения (для гаранта)
    String gmail = "com.selbedor.vnimanie_2";

    // работа с библиотекой подключения к магазинам
    private static final String TAG = "myLogs";
    IabHelper mHelper;

    static final String SKU_500 = "sku500";
    static final String SKU_1000 = "sku1000";
    static final String SKU_1500 = "sku1500";
    static final String SKU_3000 = "sku3000";
    static final String SKU_5000 = "sku5000";

    static final int RC_REQUEST = 13011;

    public final static String MOZG_SHTURM = "mozg_shturm";
    public final static String BALANCE = "balance";
    public final static String ENERGY = "energy";

    // конструктор
    public FragmentMagazin() {
    }

    // слушатель, по которому определяем какая кнока нажата
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // если кнока 500 с id R.id.mag_btt1
            case R.id.mag_btt1:
                // запускаем операцию покупки, кнока с ID SKU_500,
                mHelper.launchPurchaseFlow(getActivity(), SKU_500, RC_REQUEST,
                        mPurchaseFinishedListener, gmail);
                break;
            case R.id.mag_btt2:
                mHelper.launchPurchaseFlow(getActivity(), SKU_1000, RC_REQUEST,
                        mPurchaseFinishedListener, gmail);
                break;
            case R.id.mag_btt3:
                mHelper.launchPurchaseFlow(getActivity(), SKU_1500, RC_REQUEST,
                        mPurchaseFinishedListener, gmail);
                break;
            case R.id.mag_btt4:
                mHelper.launchPurchaseFlow(getActivity(), SKU_3000, RC_REQUEST,
                        mPurchaseFinishedListener, gmail);
                break;
            case R.id.mag_btt5:
                mHelper.launchPurchaseFlow(getActivity(), SKU_5000, RC_REQUEST,
                        mPurchaseFinishedListener, gmail);
                break;
        }
    }

    // действия при закрытии магазина
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences(MOZG_SHTURM, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View res = inflater.inflate(R.layout.fragment_magazin, null);

        // инициализируем элементы массивов
        tv[0] = (TextView) res.findViewById(R.id.mag_tv1);
        tv[1] = (TextView) res.findViewById(R.id.mag_tv2);
        tv[2] = (TextView) res.findViewById(R.id.mag_tv3);
        tv[3] = (TextView) res.findViewById(R.id.mag_tv4);
        tv[4] = (TextView) res.findViewById(R.id.mag_tv5);

        // назначаем слушатель кнока-цен
        res.findViewById(R.id.mag_btt1).setOnClickListener(this);
        res.findViewById(R.id.mag_btt2).setOnClickListener(this);
        res.findViewById(R.id.mag_btt3).setOnClickListener(this);
        res.findViewById(R.id.mag_btt4).setOnClickListener(this);
        res.findViewById(R.id.mag_btt5).setOnClickListener(this);

        // 1) Создаем IAB helper.  Не забудьте добавлить ваш ключ, в метод getKey() KeyPublic
        // который указан в настройках в Магазине Приложений
        String base64EncodedPublicKey = KeyPublic.getKey();

        // вывод сообщения в лог
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        // отключаем отладочное логирование
        mHelper.enableDebugLogging(false);

        // 2) запуск программы и связь с google play
        // запускается по выполнении OnCreate и отрабатывает ф-ию Callback onIabSetupFinished
        // если связь протсотялаь отработать нормально то делаем запрос к гуглу из ф-ции queryInventoryAsync
        // в результате на наш слушатель должна прийти информация о товарах на продажу
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // если связь не получилась, то выходим
                if (!result.isSuccess()) {
                    return;
                }
                // если helper уже уничтожен, то выходим из функции
                if (mHelper == null) return;

                // Если все нормально занести в слушатель информацию о товаре
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        // возвращаем layout
        return res;
    }

    boolean verifyDeveloperPayload(Purchase purchase) {
        return (purchase.getDeveloperPayload().equals(gmail)) ? true : false;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // запрашиваем подробности о товарах по их SKU
            List<String> moreSkus = new ArrayList<>();
            moreSkus.add(SKU_500);
            moreSkus.add(SKU_1000);
            moreSkus.add(SKU_1500);
            moreSkus.add(SKU_3000);
            moreSkus.add(SKU_5000);
            mHelper.queryInventoryAsync(true, moreSkus, mQueryFinishedListener);
        }
    };

    // Слушатель ответа от гугла по покупках
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener =
            new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {
                        return;
                    }

                    SkuDetails skuDetails1 = inventory.getSkuDetails(SKU_500);
                    SkuDetails skuDetails2 = inventory.getSkuDetails(SKU_1000);
                    SkuDetails skuDetails3 = inventory.getSkuDetails(SKU_1500);
                    SkuDetails skuDetails4 = inventory.getSkuDetails(SKU_3000);
                    SkuDetails skuDetails5 = inventory.getSkuDetails(SKU_5000);

                    //заносим цену в товар
                    if (skuDetails1 != null) {
                        tv[0].setText(skuDetails1.getPrice());
                    }
                    //заносим цену в товар
                    if (skuDetails2 != null) {
                        tv[1].setText(skuDetails2.getPrice());
                    }
                    //заносим цену в товар
                    if (skuDetails3 != null) {
                        tv[2].setText(skuDetails3.getPrice());
                    }
                    //заносим цену в товар
                    if (skuDetails4 != null) {
                        tv[3].setText(skuDetails4.getPrice());
                    }
                    //заносим цену в товар
                    if (skuDetails5 != null) {
                        tv[4].setText(skuDetails5.getPrice());
                    }


                }
            };


    // Действия при подключении продавца
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;

            // если возникла ошибка то выводим сообщение
            if (result.isFailure()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                // Error purchasing.
                // Problem -  The attempt to purchase the item failed. This failure has various likely explanations:
                //1. The user may have canceled the purchase.
                //2. Your application is not configured for in-app billing. Check the "Administrative Console" to make sure that the test account is a valid license tester, and that the APP_PACKAGE_NAME matches the package name of the application you uploaded to the store.
                //3. An account is not on the device. When testing using the Android emulator with no Google account on the emulator image, a message is displayed on the emulator indicating that an account is not available, but these queries will return successfully. If no account is present on the device, add an account to the emulator.
                //4. The item is not available.
                return;
            }


            // проверка транзации
            if (!verifyDeveloperPayload(purchase)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                return;
            }

            //если все нормально то позволяем купить
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (Exception e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // если helper уже уничтожен
            if (mHelper == null) return;
            // начисляем купленное
            if (result.isSuccess()) {
                // увеличиваем баланс на купленное количество
                int balance = sp.getInt(BALANCE, 0);
                if (purchase.getSku().equals(SKU_500)) {
                    balance = balance + 500;
                } else if (purchase.getSku().equals(SKU_1000)) {
                    balance = balance + 1000;
                } else if (purchase.getSku().equals(SKU_1500)) {
                    balance = balance + 1500;
                } else if (purchase.getSku().equals(SKU_3000)) {
                    balance = balance + 3000;
                } else if (purchase.getSku().equals(SKU_5000)) {
                    balance = balance + 5000;
                }


                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(BALANCE, balance);
                ed.commit();

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
    };


}
