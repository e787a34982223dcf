/*
 * Shows the user agreement and permission notice in a dialog-themed screen and reports the
 * player's choice back to the caller. `initData` renders one styled text into `tv_binding_text`,
 * which `initView` must have found first. Two underlined links in that text open
 * `UserProtocolActivity`, passing the page to load and its heading as extras. Two buttons finish
 * the screen with result code 2000 and a boolean "privacy" extra, which `kdsg.onActivityResult`
 * reads. The back key is swallowed, so one of the two buttons is the only way to close the screen.
 */
package com.jaltalin.kdsg;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.span.Span;

public class PrivacyPolicyActivity extends BaseDialogThemeActivity {
    /**
     * Stays null until `initView` runs; `initData` renders the whole notice into it.
     */
    TextView tv_binding_text;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView() {
        tv_binding_text = findViewById(R.id.tv_binding_text);
    }

    @Override
    protected void initData() {
        // The segments are appended in order and shown as one text only when `into` is called at
        // the end of the chain.
        Span.impl().append(Span.builder("感谢您游玩本游戏!在开始我们的游戏之前，请您先阅读并同意游戏用户协议和隐私政策，若您拒绝，将无法进入游戏\n点击查看"))
                .append(Span.builder("《用户协议》").textColor(Color.BLUE).underLine()
                        .click(new Span.OnClickSpanListener() {
                            // Clicking the blue "user agreement" segment opens the in-app web page
                            // instead of an outside browser.
                            @Override
                            public void onClick(String text, View view) {
                                //跳转用户协议
                                Intent intent = new Intent();
                                // The "url" and "title" keys must match the ones
                                // `UserProtocolActivity.initData` reads, or that screen gets null
                                // values.
                                intent.putExtra("url", "https://web.example/interface/website/userAgreement.php");
                                intent.putExtra("title", "用户协议");
                                intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                                startActivity(intent);
                            }
                        }))
                .append(Span.builder("和"))
                .append(Span.builder("《隐私条款》").textColor(Color.BLUE).underLine().click(new Span.OnClickSpanListener() {
                    // Same target activity as the first link; only the page and the heading
                    // differ.
                    @Override
                    public void onClick(String text, View view) {
                        //跳转隐私条款
                        Intent intent = new Intent();
                        intent.putExtra("url", "https://web.example/interface/website/privacyPolicyPreferences.php");
                        intent.putExtra("title", "隐私条款");
                        intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                        startActivity(intent);
                    }
                }))
                .append(Span.builder("\n为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者不同意，若不同意则影响部分功能，后续可通过系统设置中逐项查看以上的权限访问状态，并决定授权或撤销的相关权限。"))
                .append(Span.builder("\n"))
                .append(Span.builder("设备信息(READ PHONE STATE):\n"))
                .append(Span.builder("为保障账号及交易安全并为您生成游客账号及设备标识，我们会申请您的设备权限以收集必要的设备信息，包含您的AndroidID、MAC地址、IMEI。\n"))
                .append(Span.builder("存储权限(STORAGE):\n"))
                .append(Span.builder("为保障账号及交易安全并为您生成游客账号及设备标识，我们会申请您的设备存储权限。\n"))
                .append(Span.builder("WIFI权限(WIFLSTATE)\n"))
                .append(Span.builder("为保证游戏网络通畅，我们会申请获取网络状态、MAC地址的权限。\n"))
                .append(Span.builder("安装包权限(REQUEST INSTALL PACKAGES)\n"))
                .append(Span.builder("为保证游戏的正常替换更新，我们可能会向您申请读取安装包名列表的权限。\n"))
                .append(Span.builder("读取安装包名列表的权限android.permission.QUERY ALL PACKAGES\n"))
                .append(Span.builder("为保证游戏广告投放，我们可能会获取您的游戏安装列表。\n"))
                .into(tv_binding_text);

    }

    @Override
    protected void initViewEvent() {
        // Decline button: "privacy" false makes `kdsg` end the process.
        findViewById(R.id.guest_goto_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("privacy", false);
                // `kdsg.onActivityResult` switches on this result code, so both buttons must use
                // 2000.
                setResult(2000, intent);
                finish();
            }
        });
        // Accept button: "privacy" true makes `kdsg` record the agreement and build the game view
        // again.
        findViewById(R.id.guest_just_beging_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("privacy", true);
                setResult(2000, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key still goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so back never closes the screen without a result, because `kdsg` only acts on
     * result code 2000.
     */
    @Override
    public void onBackPressed() {
    }
}
