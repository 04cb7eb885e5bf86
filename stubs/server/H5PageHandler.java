package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * /h5/NAME.html: the H5 pages the app opens (ChannelInit names them), unsigned. Each is a plain
 * page showing its title; an unknown name is 404.
 */
final class H5PageHandler implements HttpHandler {

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        String[] pages = {
                "about", "关于我们", "coupons", "我的卡券", "default", "活动", "exchange_history", "兑换记录",
                "feedback", "意见反馈", "help", "帮助中心", "home_header", "今日活动", "home", "活动中心",
                "network_check", "网络检测", "privacy", "隐私政策", "profit", "收益明细", "splash", "开屏活动",
                "task_reminder", "任务提醒", "user_agreement", "用户协议", "withdraw", "提现",
                "h5_home", "福利中心", "h5_secondary", "赚钱攻略", "h5_tertiary", "邀请好友",
                "account_help", "账号帮助", "module", "整点红包", "authority_help", "权限设置帮助",
                "widget_guide", "桌面小组件", "walk_match_help", "挑战赛规则", "walk_match_info", "挑战赛战绩",
                "lock_news", "锁屏资讯", "activity", "活动页"};
        for (int i = 0; i < pages.length; i += 2) {
            TITLES.put(pages[i], pages[i + 1]);
        }
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/h5/".length()).replaceAll("\\.html$", "");
            String title = TITLES.get(name);
            byte[] page = title == null ? null : ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>\n"
                    + "<body><h1>" + title + "</h1></body></html>\n").getBytes("UTF-8");
            Endpoint.sendFile(exchange, "text/html; charset=utf-8", page);
        } catch (Exception e) {
            exchange.close();
        }
    }
}
