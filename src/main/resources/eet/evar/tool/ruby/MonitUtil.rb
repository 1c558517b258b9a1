# MonitUtil 的 Ruby 实现（JrubyUtil.getInstance(MonitUtil.class) 执行本脚本，取最后的对象）。
# 经 monit 的 HTTP 接口：GET /_status?format=xml 取状态；动作是 POST /<服务>，表单 action=start|stop|...
# 并带相同的 securitytoken 表单字段和 cookie。服务名 system 指 monit 的系统服务（类型 5，通常以主机名命名）。
require 'java'
require 'net/http'
require 'rexml/document'
require 'ostruct'

module Monit
  class Service < OpenStruct
  end

  class Util
    include Java::EetEvarToolRuby::MonitUtil

    TOKEN = 'evar'
    STOP_TIMEOUT = 120

    def checkService(name, host, port, user, password)
      s = find(name, host, port, user, password)
      return SERVICE_STATUS_NOTFOUND if s.nil?
      return SERVICE_STATUS_RUNING if running?(s)
      return SERVICE_STATUS_NOTRUNING if s.monitor == '0' || s.status != '0'
      SERVICE_STATUS_UNKNOW
    rescue StandardError
      SERVICE_STATUS_UNKNOW
    end

    # Monit::Service#inspect，服务不存在或连不上时为 nil
    def getServiceInfo(name, host, port, user, password)
      s = find(name, host, port, user, password)
      s && s.inspect
    rescue StandardError
      nil
    end

    # 1 成功，-1 已在运行，15 服务不存在，-9 连不上，0 超时未起来
    def startService(name, host, port, user, password, timeout)
      control(name, 'start', host, port, user, password, timeout, method(:running?)) { |s| -1 if running?(s) }
    end

    # 1 成功，-2 已停止，15 服务不存在，-9 连不上，0 超时未停
    def stopService(name, host, port, user, password)
      control(name, 'stop', host, port, user, password, STOP_TIMEOUT, ->(s) { !running?(s) }) { |s| -2 unless running?(s) }
    end

    # 1 成功，15 服务不存在，-9 连不上，0 超时未起来
    def restartService(name, host, port, user, password, timeout)
      control(name, 'restart', host, port, user, password, timeout, method(:running?))
    end

    def monitorService(name, host, port, user, password)
      control(name, 'monitor', host, port, user, password)
    end

    def unmonitorService(name, host, port, user, password)
      control(name, 'unmonitor', host, port, user, password)
    end

    private

    # 查服务（块给出不必做时的返回码），发动作，有 done 时等 timeout 秒内 monit 做完动作且 done 为真
    def control(name, action, host, port, user, password, timeout = 0, done = nil)
      s = find(name, host, port, user, password)
      return SERVICE_STATUS_NOTFOUND if s.nil?
      ret = block_given? && yield(s)
      return ret if ret
      req = Net::HTTP::Post.new('/' + s.name)
      req['Cookie'] = "securitytoken=#{TOKEN}"
      req.set_form_data('securitytoken' => TOKEN, 'action' => action)
      return SERVICE_STATUS_UNKNOW unless request(req, host, port, user, password).code == '302'
      return 1 if done.nil?
      deadline = Time.now + timeout
      until (s = find(s.name, host, port, user, password)).pendingaction == '0' && done.call(s)
        return 0 if Time.now > deadline
        sleep 0.5
      end
      1
    rescue StandardError
      -9
    end

    def running?(s)
      s.monitor != '0' && !s.pid.nil?
    end

    # 状态中名为 name 的服务，没有时为 nil；连不上时抛出异常
    def find(name, host, port, user, password)
      res = request(Net::HTTP::Get.new('/_status?format=xml'), host, port, user, password)
      raise "monit answered #{res.code}" unless res.code == '200'
      services = REXML::Document.new(res.body).get_elements('monit/service')
      e = services.find { |x| x.text('name') == name }
      e ||= services.find { |x| x.attributes['type'] == SERVICE_TYPE_SYSTEM } if name == 'system'
      return nil if e.nil?
      s = Service.new(name: e.text('name'), service_type: e.attributes['type'])
      e.elements.each { |c| s[c.name] = value(c) unless c.name == 'name' }
      s
    end

    # 叶子元素取文本，其他取子元素的 Hash
    def value(e)
      return e.text.to_s unless e.has_elements?
      e.elements.each_with_object({}) { |c, h| h[c.name] = value(c) }
    end

    def request(req, host, port, user, password)
      req.basic_auth(user, password)
      Net::HTTP.start(host, port, open_timeout: 10, read_timeout: 60) { |http| http.request(req) }
    end
  end
end

Monit::Util.new
