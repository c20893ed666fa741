/*
 * Shows one service package from serialized extras: its image, its name, and one price line for
 * each packpricelist entry whose pkid matches the package _id. It also shows the doctor's name or,
 * with no doctor, the group's orgnization.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.info.AskDoctorExpertInfo;
import com.pelbetia.info.DoctorPackPriceInfo;
import com.pelbetia.info.DoctorPackageInfo;
import com.pelbetia.info.GroupExpertInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

import zjtr.client.android.R;

/**
 * 服务包详情：图片、名称、该服务包的各个价格（元/周期）和提供它的医生或机构
 */
public class ServicePackageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_package_detail);
		initTitleBar("服务包详情");
		DoctorPackageInfo info = (DoctorPackageInfo) getIntent().getSerializableExtra("info");
		ImageLoaderUtils.displayImage(getIntent().getStringExtra("img_id"), (ImageView) findViewById(R.id.iv_img), R.drawable.pic_nomal);
		((TextView) findViewById(R.id.tv_name)).setText(info.name);
		// Each line ends with a newline; trim removes the last one before display.
		String prices = "";
		List<DoctorPackPriceInfo> packpricelist = (List<DoctorPackPriceInfo>) getIntent().getSerializableExtra("packpricelist");
		if (packpricelist != null) {
			for (DoctorPackPriceInfo price : packpricelist) {
				// pkid must not be null; entries for other packages are skipped.
				if (price.pkid.equals(info._id)) {
					// "week" and "month" become the Chinese unit words; any other unit prints as
					// given.
					String unit = "week".equals(price.unit) ? "周" : "month".equals(price.unit) ? "月" : price.unit;
					// Prices are stored in cents: 1999 shows as "￥19.99", and 2000 as "￥20"
					// because "#.##" drops trailing zeros.
					prices += "￥" + new DecimalFormat("#.##").format(price.price / 100f) + "/" + unit + "\n";
				}
			}
		}
		((TextView) findViewById(R.id.tv_prices)).setText(prices.trim());
		AskDoctorExpertInfo doctorInfo = (AskDoctorExpertInfo) getIntent().getSerializableExtra("doctorInfo");
		// One of doctorInfo or groupInfo must be present; with neither, reading
		// groupInfo.orgnization throws.
		GroupExpertInfo groupInfo = (GroupExpertInfo) getIntent().getSerializableExtra("groupInfo");
		((TextView) findViewById(R.id.tv_doctor)).setText(doctorInfo != null ? doctorInfo.name : groupInfo.orgnization);
	}
}
